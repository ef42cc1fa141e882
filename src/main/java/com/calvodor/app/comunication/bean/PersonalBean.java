/*
 * Holds three strings for a person, nickname, show_name and phone, as a Serializable value with no
 * logic; each starts null and every getter returns whatever was last set, unchecked.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class PersonalBean implements Serializable{

    private String nickname;
    private String show_name;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
