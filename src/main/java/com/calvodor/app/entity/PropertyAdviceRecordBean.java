/*
 * Extends PropertyBaseDataBean, so each record also carries its creation time and text. This class
 * adds the title, the property office's name, the reply and a status code.
 */
package com.calvodor.app.entity;

/**
 * A complaint or piece of advice sent to the property office, with its reply.
 */
public class PropertyAdviceRecordBean extends PropertyBaseDataBean {
    private String title;
    private String propertyName;
    /**
     * Stays null until a reply is set; status is a separate field, and nothing here keeps the two
     * in step.
     */
    private String reply;
    /**
     * 0 not yet replied, 1 replied.
     */
    private int status;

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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
