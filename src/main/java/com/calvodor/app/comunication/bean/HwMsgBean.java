/*
 * Holds one alarm message as four strings, all set and read through plain accessors with no
 * parsing or checks.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * An alarm message: date, time, kind and text.
 */
public class HwMsgBean implements Serializable {
    /**
     * Date and time arrive as separate strings in whatever format the sender uses; nothing here
     * joins or parses them.
     */
    private String date_v;
    private String time_v;
    private String emegtype;
    private String con_v;

    public String getDate_v() {
        return date_v;
    }

    public void setDate_v(String date_v) {
        this.date_v = date_v;
    }

    public String getTime_v() {
        return time_v;
    }

    public void setTime_v(String time_v) {
        this.time_v = time_v;
    }

    public String getEmegtype() {
        return emegtype;
    }

    public void setEmegtype(String emegtype) {
        this.emegtype = emegtype;
    }

    public String getCon_v() {
        return con_v;
    }

    public void setCon_v(String con_v) {
        this.con_v = con_v;
    }
}
