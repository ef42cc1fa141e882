/*
 * Only data. Reading info as an order number or as a message is left to whoever checks status.
 * code defaults to 0 when the reply lacks it, and status and info default to null.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * Reply to an order request: status "y" and the order number in info, else a message in info.
 */
public class TopUpOrderBean implements Serializable {
    private int code;
    private String status;
    private String info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
