/*
 * Serializable holder for one device group: a type code and its device list, which the setter
 * keeps by reference as given and which stays null until set.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A group of devices of one kind in a room; typeCode is the kind (light, curtain, AC, TV, DVD, music, floor).
 */
public class HDLModulesBean implements Serializable {
    private int typeCode;
    private List<HDLDevicesBean> devices;

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    public List<HDLDevicesBean> getDevices() {
        return devices;
    }

    public void setDevices(List<HDLDevicesBean> devices) {
        this.devices = devices;
    }
}
