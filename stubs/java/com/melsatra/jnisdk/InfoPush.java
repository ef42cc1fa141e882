/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** A push channel token handed to the platform: vendor type, language and token. */
public class InfoPush {
    public int nReserve;
    public int nType;
    public int nLanguage;
    public String strToken;

    public InfoPush(int nReserve, int nType, int nLanguage, String strToken) {
        this.nReserve = nReserve;
        this.nType = nType;
        this.nLanguage = nLanguage;
        this.strToken = strToken;
    }
}
