/*
 * Plain data holder for one delivery order, with getters and setters for every field except
 * systemJyh. It is Serializable, so an instance can travel whole in an Intent extra or a Bundle;
 * every field is a primitive or a String, so nothing else needs to be serializable.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;

/**
 * A small-item delivery order; status 0 applying, 1 accepted, 2 done, 3 cancelled.
 */
public class ExpressMainBean implements Serializable {
    private int expressId;
    private int status;
    private String intro;
    private String address;
    /**
     * The delivery price is kept as a String, not a number, so any arithmetic on it needs parsing
     * first.
     */
    private String deliveryMoney;
    /**
     * Picture URLs in one comma-separated string.
     */
    private String picture;
    private String createTime;
    private String checkItem;
    private String linkmanName;
    /** The delivering shop's number, to call it. */
    private String systemJyh;

    public String getSystemJyh() {
        return systemJyh;
    }

    public int getExpressId() {
        return expressId;
    }

    public void setExpressId(int expressId) {
        this.expressId = expressId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(String checkItem) {
        this.checkItem = checkItem;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }
}
