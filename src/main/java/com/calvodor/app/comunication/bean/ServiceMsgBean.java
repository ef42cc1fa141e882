/*
 * Plain message row with string title, content and time and an int type. MsgCenterBean extends it,
 * so any field added here appears on message-centre rows as well.
 */
package com.calvodor.app.comunication.bean;

/**
 * One row of the service messages: title, content, time and type (0 to pay, 1 paid).
 */
public class ServiceMsgBean {
    private String title;
    private String content;
    private String time;
    /**
     * Stored as an int; nothing here limits it to the two documented values.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
