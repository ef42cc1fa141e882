/*
 * Stand-in for the EZVIZ (Hikvision) Open SDK's EZOpenSDK (outside code, not served): no cloud and
 * no cameras. It keeps the app key and the access token the app sets; a snapshot has no camera to
 * come from.
 */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.openapi.bean.EZAccessToken;

public class EZOpenSDK {
    private static EZOpenSDK instance;
    private static boolean showLog, p2p;
    private final String appKey;
    private EZAccessToken token;

    private EZOpenSDK(String appKey) { this.appKey = appKey; }

    public static void showSDKLog(boolean show) { showLog = show; }

    public static void enableP2P(boolean enable) { p2p = enable; }

    public static boolean initLib(Application app, String appKey) {
        instance = new EZOpenSDK(appKey);
        return true;
    }

    /** Null until initLib ran. */
    public static EZOpenSDK getInstance() { return instance; }

    public void setAccessToken(String accessToken) { token = new EZAccessToken(accessToken); }

    public EZAccessToken getEZAccessToken() { return token; }

    /** Returns the snapshot's URL; there is no camera here, so none. */
    public String captureCamera(String deviceSerial, int cameraNo) { return null; }
}
