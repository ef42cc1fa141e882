/*
 * Plain data holder with one getter and setter per field and no logic, so nothing is validated:
 * any int, double or String, null included, is kept as given. It implements Serializable, so a
 * field added later must have a serializable type too; today all are primitives or String.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * An unpaid property bill as the manager sees it, with how often the owner was reminded.
 */
public class PropertyManagerPaymentBean implements Serializable {
    private int pkId;
    private String sysJyh;
    private String houseName;
    /**
     * A binary double, so amounts such as 0.1 are not held exactly; round when displaying instead
     * of testing equality.
     */
    private double cost;
    private int count;
    /**
     * Both times stay as the raw text received; nothing here parses them or checks their order.
     */
    private String createTime;
    private String validTime;
    /**
     * This class gives the status values no meaning; any int is accepted and it is 0 until set.
     */
    private int status;

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getSysJyh() {
        return sysJyh;
    }

    public void setSysJyh(String sysJyh) {
        this.sysJyh = sysJyh;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
