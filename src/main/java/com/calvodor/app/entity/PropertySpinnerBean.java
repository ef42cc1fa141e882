/*
 * Serializable pair of an int id and a display name, with getters and setters and no logic; both
 * are 0 or null until set.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * A type to choose from (repair, application, estate...).
 */
public class PropertySpinnerBean implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
