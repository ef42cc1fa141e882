/*
 * Plain holder of three strings, each read and written through its own accessor with no checks.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * A row of the village list, with the letter it is filed under.
 */
public class User implements Serializable {
    private String username;
    private String nick;
    private String header;

    public String getUsername() {
        return username;
    }

    /**
     * Named setUserName while the getter is getUsername; callers must use this exact spelling.
     */
    public void setUserName(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
