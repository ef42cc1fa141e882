/*
 * Read-only view of one opening record: six string fields with getters and no setters, so values
 * come only from whatever fills the fields directly.
 */
package com.calvodor.app.comunication.bean;

/**
 * One door opening record of the CMD 198 reply; type is the shown opening way.
 */
public class OpenDoorInfoParams {
    private String url;
    private String nickname;
    private String jyh;
    private String doorname;
    private String opendate;
    /**
     * Kept as a String, not a number, so any comparison must be against text values.
     */
    private String type;

    public String getUrl() {
        return url;
    }

    public String getNickname() {
        return nickname;
    }

    public String getJyh() {
        return jyh;
    }

    public String getDoorname() {
        return doorname;
    }

    public String getOpendate() {
        return opendate;
    }

    public String getType() {
        return type;
    }
}
