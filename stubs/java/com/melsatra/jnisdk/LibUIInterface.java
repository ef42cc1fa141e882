/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** The native UI bridge; created once at SDK init. */
public class LibUIInterface {
    public LibUIInterface() {
    }
}
