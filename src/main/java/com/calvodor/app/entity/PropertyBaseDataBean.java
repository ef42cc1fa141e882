/*
 * Shared base that PropertyAdviceRecordBean extends, so the advice and manager-advice records
 * inherit both fields; both are plain strings, with no date parsing.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * Fields shared by the property-service records: when a record was made and its text.
 */
public class PropertyBaseDataBean implements Serializable {
    private String createTime;
    private String desc;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
