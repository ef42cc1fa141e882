/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** Account registration by SMS. With no cloud, requests are not sent. */
public class IMobRegister {
    private MobClientSink.IMobRegisterSink mSink;

    public IMobRegister(MobClientSink.IMobRegisterSink sink) {
        mSink = sink;
    }

    public void setSink(MobClientSink.IMobRegisterSink sink) {
        mSink = sink;
    }

    public void destroy() {
        mSink = null;
    }

    public int queryUser(String userName) {
        return IMobUser.NOT_SENT;
    }

    public int smsAuth(String random, String phoneNum) {
        return IMobUser.NOT_SENT;
    }

    public int setSecret(String userName, String pwd, String phoneNum) {
        return IMobUser.NOT_SENT;
    }
}
