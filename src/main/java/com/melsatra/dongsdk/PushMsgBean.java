/*
 * Holds the parts of one device push in private fields with getters and setters: device id, text,
 * push state and push time. It does no parsing itself; whoever splits the push fills it through
 * the setters. Fields not set stay null, or 0 for the state.
 */
package com.melsatra.dongsdk;

/**
 * A device push: "text|state|did..." split into its parts.
 */
public class PushMsgBean {
    private String deviceId;
    private String message;
    private int pushState;
    private String pushTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPushState() {
        return pushState;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    @Override
    public String toString() {
        // Prints all four fields, with null shown as "null", so a half-filled push can be seen in
        // logs.
        return "PushMsgBean{deviceId=" + deviceId + ", message=" + message + ", pushState=" + pushState
                + ", pushTime=" + pushTime + "}";
    }
}
