/*
 * Stand-in for the EZVIZ open SDK's device-info entity (outside code, not served).
 */
package com.videogo.entity;

public class DeviceInfoEntity {
    private String deviceName;
    private String model;
    private String deviceSerial;

    public String getDeviceName() {
        return deviceName;
    }

    public String getModel() {
        return model;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
}
