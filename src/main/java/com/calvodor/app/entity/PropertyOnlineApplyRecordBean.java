/*
 * Data holder for one application record that adds plain fields to whatever PropertyBaseDataBean
 * supplies. It has no logic and checks nothing, so any int or String, including null, is stored as
 * given and read back unchanged.
 */
package com.calvodor.app.entity;

/**
 * One online application (e.g. for a facility) with its time span and state.
 */
public class PropertyOnlineApplyRecordBean extends PropertyBaseDataBean {
    private int recordId;
    /**
     * UbiHttpPosts.httpCancelApply takes recordId and recordType as Strings, so these ints must be
     * turned into text before a cancel request.
     */
    private int recordType;
    private String title;
    private String propertyName;
    /**
     * startTime and endTime are raw strings; no order between them is enforced here.
     */
    private String startTime;
    private String endTime;
    private int status;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
