/*
 * Read-only holder with getters only. content stays one string, so splitting it into separate
 * notes is left to the caller.
 */
package com.calvodor.app.comunication.bean;

/**
 * CMD 192 reply: the latest app version, its release notes (";"-separated) and the APK address.
 */
public class UpdateVersionBean {
    private String version;
    private String content;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
