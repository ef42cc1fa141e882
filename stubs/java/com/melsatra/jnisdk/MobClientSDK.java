/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** SDK start-up entry points; DongSDK extends this class. */
public class MobClientSDK {
    private static boolean sInited;

    protected MobClientSDK() {
    }

    /** The real SDK loads its native library here; nothing to load. */
    public static void initSO() {
    }

    public static boolean mobClientSDKInit(String ip, int port) {
        sInited = true;
        return true;
    }

    /** Returns 0, success. */
    public static int mobClientSDKInitV2(String appId, String packageName) {
        sInited = true;
        return 0;
    }

    public static void mobClientSDKSetPlatform(int platform) {
    }

    public static boolean mobClientSDKReInit() {
        return sInited;
    }

    public static void mobClientSDKFinish() {
        sInited = false;
    }

    public static void mobClientSDKSetAuxiliaryParam(String key) {
    }

    /** No device platform to ask: the type is unknown (0). */
    public static int mobGetDeviceTypeBySN(String deviceSerialNo) {
        return 0;
    }
}
