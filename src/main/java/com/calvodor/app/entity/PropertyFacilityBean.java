/*
 * Holds one bookable facility: an application id, title, description, the property office's name,
 * the bookable hours as text, an hourly price and a contact. All fields pass through plain
 * accessors with no checks.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * A facility that can be booked online, priced per hour.
 */
public class PropertyFacilityBean implements Serializable {
    private int applyId;
    private String title;
    private String desc;
    private String propertyName;
    /**
     * The hours it can be booked, as text.
     */
    private String time;
    /**
     * A double, so a cost such as price times hours can carry binary rounding error; for example,
     * 0.1 times 3 gives 0.30000000000000004.
     */
    private double price;
    /**
     * A contact value kept as text, so leading zeros and symbols survive.
     */
    private String callManager;

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCallManager() {
        return callManager;
    }

    public void setCallManager(String callManager) {
        this.callManager = callManager;
    }
}
