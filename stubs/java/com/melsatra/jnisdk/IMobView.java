/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

/** A live view of one device. With no devices, nothing connects and no media arrives. */
public class IMobView {
    private MobClientSink.IMobViewSink mSink;

    public IMobView(IMobUser user, MobClientSink.IMobViewSink sink) {
        mSink = sink;
    }

    public void setSink(MobClientSink.IMobViewSink sink) {
        mSink = sink;
    }

    public void destroy() {
        mSink = null;
    }

    public int viewCamera(int deviceId, int viewType) {
        return IMobUser.NOT_SENT;
    }

    public int sendAudioData(byte[] data, int len) {
        return IMobUser.NOT_SENT;
    }
}
