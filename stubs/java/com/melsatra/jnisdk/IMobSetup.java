/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java. See IMobUser for the platform's devices.
 */
package com.melsatra.jnisdk;

/**
 * Settings and playback of the device behind an IMobView. The door control of a device that is being
 * viewed opens its door (onOpenDo 0); other settings are not sent.
 */
public class IMobSetup {
    private static final int NOT_SENT = IMobUser.NOT_SENT;
    private final IMobView mView;
    private MobClientSink.IMobSetupSink mSink;

    public IMobSetup(IMobView view, MobClientSink.IMobSetupSink sink) {
        mView = view;
        mSink = sink;
    }

    public void setSink(MobClientSink.IMobSetupSink sink) {
        mSink = sink;
    }

    public void destroy() {
        mSink = null;
    }

    public int realtimePlayWithChannelId(int type, int channelId) { return mView.mDevice == null ? NOT_SENT : 0; }

    public int getQuality(int nChannel) { return NOT_SENT; }

    public int setQuality(int nChannel, int nQualityType) { return NOT_SENT; }

    public int getBCHS() { return NOT_SENT; }

    public int setBCHS(int nBrightness, int nContrast, int nHue, int nSaturation) { return NOT_SENT; }

    public int getAudioQuality() { return NOT_SENT; }

    public int setAudioQuality(short wMicVolume, short wSpkVolume) { return NOT_SENT; }

    public int systemCommand(short wCommand, int nParam) { return NOT_SENT; }

    public int setPassword(String strOldpassword, String strNewpassword) { return NOT_SENT; }

    public int setDeviceName(String strName) { return NOT_SENT; }

    public int doControl() {
        if (mView.mDevice == null || mSink == null) return NOT_SENT;
        mSink.onOpenDo(this, 0);
        return 0;
    }

    public int getDayInfo() { return NOT_SENT; }

    public int getHourInfo(int nDay) { return NOT_SENT; }

    public int getMinuteInfo(int nDay, int nHour) { return NOT_SENT; }

    public int playbackPlay(int nStartTime) { return NOT_SENT; }

    public int getRegisterInfo() { return NOT_SENT; }

    public int setRegisterInfo(String strServerIP) { return NOT_SENT; }

    public int pause() { return NOT_SENT; }

    public int seek(int nTime) { return NOT_SENT; }

    public int resume() { return NOT_SENT; }

    public int playMotion(int nMotion) { return NOT_SENT; }

    public int playSpeed(byte nSpeed) { return NOT_SENT; }

    public int stop(int type) {
        mView.stopStream();
        return 0;
    }

    public int getWifiList() { return NOT_SENT; }

    public int setPlatformWifi(String flags, String ssId, String mac, String pwd) { return NOT_SENT; }

    public int forgetPlatformWifi(String flags, String ssId, String mac) { return NOT_SENT; }

    public int setDeviceAP(String strAPName, String strPassword) { return NOT_SENT; }

    public int getDeviceInfo() { return NOT_SENT; }
}
