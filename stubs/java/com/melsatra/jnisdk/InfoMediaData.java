/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** One encoded audio or video frame; nSubSeq 0 marks a key frame. */
public class InfoMediaData {
    public byte[] pRawData;
    public int nRawLen;
    public int nSubSeq;
}
