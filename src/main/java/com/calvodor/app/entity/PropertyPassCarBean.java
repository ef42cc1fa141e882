/*
 * Serializable data holder for one car pass, with one getter and setter per field and no
 * behaviour. Values are stored as set and nothing checks them, so the time strings may be null or
 * in any format, and status and useCount may hold any int.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * A car pass granted to or by the user.
 */
public class PropertyPassCarBean implements Serializable {
    private int passcardId;
    private String carNumber;
    private String clientName;
    private String propertyName;
    /**
     * Start and end are text, so comparing them or testing expiry needs parsing outside this
     * class.
     */
    private String startTime;
    private String endTime;
    private String remark;
    /**
     * The class defines no status values; an unset status reads as 0.
     */
    private int status;
    /**
     * An int that defaults to 0, so a pass whose count was never set and one with a real count of
     * zero look the same.
     */
    private int useCount;

    public int getPasscardId() {
        return passcardId;
    }

    public void setPasscardId(int passcardId) {
        this.passcardId = passcardId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
