/*
 * Holds one device push as three public fields: device id, text and push state, all set at once by
 * the constructor.
 */
package com.melsatra.dongsdk;

/**
 * A device push as handed to a PushMessageCallBack: device id, text and push state.
 */
public class DongMessage {
    public String deviceId;
    public String message;
    public int pushState;

    public DongMessage(String deviceId, String message, int pushState) {
        this.deviceId = deviceId;
        this.message = message;
        this.pushState = pushState;
    }
}
