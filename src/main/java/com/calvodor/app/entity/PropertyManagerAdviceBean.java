/*
 * Extends PropertyAdviceRecordBean, so it carries the title, reply, status, creation time and
 * text; it adds the advice id, the pictures string and the reply time.
 */
package com.calvodor.app.entity;

/**
 * An owner's advice as the property manager sees it.
 */
public class PropertyManagerAdviceBean extends PropertyAdviceRecordBean {
    /**
     * Numeric id of the advice, kept as an int.
     */
    private int adviceId;
    /**
     * Picture URLs in one comma-separated string.
     */
    private String pictures;
    private String replyTime;

    public int getAdviceId() {
        return adviceId;
    }

    public void setAdviceId(int adviceId) {
        this.adviceId = adviceId;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }
}
