/*
 * Top-level container that ties together global settings, main data, project settings, an xqid
 * number and lists of screens and zones; it only stores and returns these parts through get/set
 * pairs.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so each non-null part, list elements
 * included, must itself be Serializable, or writing throws NotSerializableException.
 */
public class HDLDataBean implements Serializable {
    private HDLGlobalBean globalParam;
    private HDLMainBean main;
    private HDLProjectBean projectParam;
    /**
     * xqid is a primitive int and reads 0 when never set, while the object fields read null.
     */
    private int xqid;
    private List<HDLScreensBean> screens;
    private List<HDLZonesBean> zones;

    public HDLGlobalBean getGlobalParam() {
        return globalParam;
    }

    public void setGlobalParam(HDLGlobalBean globalParam) {
        this.globalParam = globalParam;
    }

    public HDLMainBean getMain() {
        return main;
    }

    public void setMain(HDLMainBean main) {
        this.main = main;
    }

    public HDLProjectBean getProjectParam() {
        return projectParam;
    }

    public void setProjectParam(HDLProjectBean projectParam) {
        this.projectParam = projectParam;
    }

    public int getXqid() {
        return xqid;
    }

    public void setXqid(int xqid) {
        this.xqid = xqid;
    }

    public List<HDLScreensBean> getScreens() {
        return screens;
    }

    public void setScreens(List<HDLScreensBean> screens) {
        this.screens = screens;
    }

    public List<HDLZonesBean> getZones() {
        return zones;
    }

    public void setZones(List<HDLZonesBean> zones) {
        this.zones = zones;
    }

}
