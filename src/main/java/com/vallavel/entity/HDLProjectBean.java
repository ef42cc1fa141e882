/*
 * Serializable record of project settings: a description, a device id, a group remark, server host
 * and port, a subnet id, a user name and password, and device host, port and MAC. Each getter and
 * setter reads or assigns its field directly, with no validation.
 */
package com.vallavel.entity;

import java.io.Serializable;

public class HDLProjectBean implements Serializable {
    private String desc;
    /**
     * devID and subNetID are ints and read 0 when unset, while the String fields read null.
     */
    private int devID;
    private String groupRemark;
    private String serverHost;
    /**
     * Ports are kept as Strings, so any numeric use of serverPort or devPort needs conversion, and
     * a non-numeric value is not rejected here.
     */
    private String serverPort;
    private int subNetID;
    private String userName;
    private String userPass;
    private String devHost;
    private String devPort;
    /**
     * devMac is stored as given, with no format enforced.
     */
    private String devMac;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public String getGroupRemark() {
        return groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public int getSubNetID() {
        return subNetID;
    }

    public void setSubNetID(int subNetID) {
        this.subNetID = subNetID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getDevHost() {
        return devHost;
    }

    public void setDevHost(String devHost) {
        this.devHost = devHost;
    }

    public String getDevPort() {
        return devPort;
    }

    public void setDevPort(String devPort) {
        this.devPort = devPort;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }
}
