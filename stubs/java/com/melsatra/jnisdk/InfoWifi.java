/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** A Wi-Fi network a device sees; filled by native code, no fields are read by the app. */
public class InfoWifi {
}
