/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java. The platform holds two door stations for each account that logs in; one
 * is online and sends test-pattern video and silent audio; an alarm reaches the app only through
 * IMobUser.raiseAlarm, which only a test calls.
 */
package com.melsatra.jnisdk;

/** A download address of a device recording (leave-word message) and when it was recorded. */
public class InfoDownloadUrl {
    public String strUrl;
    public String strTime;
}
