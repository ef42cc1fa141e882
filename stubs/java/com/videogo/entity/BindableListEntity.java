/*
 * Stand-in for the EZVIZ open SDK's bindable-camera entity (outside code, not served).
 */
package com.videogo.entity;

public class BindableListEntity {
    private String deviceSerial;
    private String cameraName;
    private int channelNo;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getCameraName() {
        return cameraName;
    }

    public int getChannelNo() {
        return channelNo;
    }
}
