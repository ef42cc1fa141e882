/*
 * Plain holder for one camera's serial, name and type plus two integer defence fields, all filled
 * and read through pass-through accessors. It is Serializable so whole instances can be written
 * with Java serialization.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * A camera of a scene mode and its defence state.
 */
public class EZModeListBean implements Serializable {
    private String deviceSerial;
    private String deviceName;
    private String deviceType;
    /**
     * Kept as an int rather than a boolean; the class puts no range on it, so readers decide which
     * values mean the camera is in defence.
     */
    private int isDefence;
    private int defenceType;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getIsDefence() {
        return isDefence;
    }

    public void setIsDefence(int isDefence) {
        this.isDefence = isDefence;
    }

    public int getDefenceType() {
        return defenceType;
    }

    public void setDefenceType(int defenceType) {
        this.defenceType = defenceType;
    }
}
