/*
 * Holds one entry in the history of posted service demands: when it was posted, the requested
 * studio type, its number, the contact's code and name, its status and the demand text. It is
 * plain serializable state with one getter and one setter per field and no checks.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;

/**
 * 发布需求历史记录
 */
public class HomeMakingRequireHisBean implements Serializable {
    private String createTime;//发布时间

    /**
     * The listed codes are numbers, but demand is a String, so it is set and read as text rather
     * than as an int like demandId.
     */
    private String demand;//工作室类型（1：快递业务，2：木工，3：电工，4：水暖，5：花艺，6：美食，7：缝纫）

    private int demandId;//发布编号

    private String linkmanJyh;//用户唯一标识码

    private String linkmanName;//用户姓名

    /**
     * No range check is made, so values outside 1 to 3 are stored as given.
     */
    private int status;//1:已发布，2:已删除，3:已到期

    private String subdivide;//需求描述

    private String systemJyh;//用户交易号

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDemand() {
        return demand;
    }

    public void setDemand(String demand) {
        this.demand = demand;
    }

    public int getDemandId() {
        return demandId;
    }

    public void setDemandId(int demandId) {
        this.demandId = demandId;
    }

    public String getLinkmanJyh() {
        return linkmanJyh;
    }

    public void setLinkmanJyh(String linkmanJyh) {
        this.linkmanJyh = linkmanJyh;
    }

    public String getLinkmanName() {
        return linkmanName;
    }

    public void setLinkmanName(String linkmanName) {
        this.linkmanName = linkmanName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubdivide() {
        return subdivide;
    }

    public void setSubdivide(String subdivide) {
        this.subdivide = subdivide;
    }

    public String getSystemJyh() {
        return systemJyh;
    }

    public void setSystemJyh(String systemJyh) {
        this.systemJyh = systemJyh;
    }
}
