/*
 * One contact entry with getters only for user name, nickname and display name. Nothing in this
 * class sets or checks them, so any may be null.
 */
package com.calvodor.app.comunication.bean;

/**
 * One contact of the CMD 176 reply ("params" array), offered when adding a household member.
 */
public class AddFolkContactBean {
    private String username;
    private String nickname;
    private String show_name;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShow_name() {
        return show_name;
    }
}
