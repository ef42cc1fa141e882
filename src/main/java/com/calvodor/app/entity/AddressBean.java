/*
 * Serializable holder for one address entry, keeping the address text together with the user's
 * name, userJyh and an int adefault value, with a getter and setter for each.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class AddressBean implements Serializable {


    /**
     * Plain int, so it reads 0 when never set.
     */
    private int adefault;
    private String address;
    private String userJyh;
    private String userName;

    public int getAdefault() {
        return adefault;
    }


    public void setAdefault(int adefault) {
        this.adefault = adefault;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserJyh() {
        return userJyh;
    }

    public void setUserJyh(String userJyh) {
        this.userJyh = userJyh;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
