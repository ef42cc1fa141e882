/*
 * Plain holder filled through its setters; location can be read back, while deviceName is an int
 * code that is only ever set here.
 */
package com.calvodor.app.voice;

/**
 * What the last voice command named: the room and the kind of device.
 */
public class LastInfoBean {
    private String location;
    private int deviceName;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDeviceName(int deviceName) {
        this.deviceName = deviceName;
    }
}
