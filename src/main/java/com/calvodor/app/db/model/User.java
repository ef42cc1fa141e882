/*
 * Immutable holder of one string set at construction; the accessor is birthday(), not a
 * getBirthday getter.
 */
package com.calvodor.app.db.model;

/**
 * The signed-in user's profile as the pickers read it.
 */
public class User {
    private String birthday;

    public User(String birthday) {
        this.birthday = birthday;
    }

    /** The birthday, "yyyy-MM-dd". */
    public String birthday() {
        return birthday;
    }
}
