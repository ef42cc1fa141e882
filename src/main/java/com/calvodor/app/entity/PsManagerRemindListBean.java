/*
 * Serializable data holder for one entry of a reminder list: a description text, a numeric fkId, a
 * creation time kept as a string, and integer payType and status codes. The getters and setters
 * store and return values with no checks, so the int fields read 0 until they are set.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class PsManagerRemindListBean implements Serializable {

    private String descContent;
    private int fkId;
    private String gmtCreate;
    private int payType;
    private int status;

    public String getDescContent() {
        return descContent;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public int getFkId() {
        return fkId;
    }

    public void setFkId(int fkId) {
        this.fkId = fkId;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
