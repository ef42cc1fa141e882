/*
 * Holds the list of HDLDataBean; because it is stored through Java serialization, every element
 * must be Serializable too. data stays null until set.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The downloaded HDL data of all projects, kept in prefs "hdl_keydata" (saveBinary), so Serializable.
 */
public class HDLBaseBean implements Serializable {
    private List<HDLDataBean> data;

    public List<HDLDataBean> getData() {
        return data;
    }

    public void setData(List<HDLDataBean> data) {
        this.data = data;
    }
}
