/*
 * Adds one-value setters over the base settings object, filling in the other arguments from the
 * values the device last reported. onGetBCHS and onGetAudioQuality keep those values, so a
 * one-value setter works as intended only after the matching get callback has run once. Until then
 * the kept values are 0.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.IMobSetup;

/**
 * Settings of the device behind a DongDevice. The one-value forms change brightness, the quality
 * of channel 0 and the speaker volume, keeping the other values the device last reported.
 */
public class DongDeviceSetting extends DongDeviceSettingBase {

    /**
     * Set only by onGetBCHS; setBCHS(int) sends them back unchanged along with the new brightness.
     */
    private int mContrast, mHue, mSaturation;
    /**
     * Set only by onGetAudioQuality, so setAudioQuality(short) changes the speaker volume while
     * keeping the microphone volume.
     */
    private short mMicVolume;

    public DongDeviceSetting(DongDevice device, DongCallback.DongDeviceSettingCallback sink) {
        super(device.mIMobView, sink);
    }

    int setBCHS(int nBrightness) {
        return setBCHS(nBrightness, mContrast, mHue, mSaturation);
    }

    int setQuality(int nQualityType) {
        return setQuality(0, nQualityType);
    }

    int getQuality() {
        return getQuality(0);
    }

    int setAudioQuality(short wSpkVolume) {
        return setAudioQuality(mMicVolume, wSpkVolume);
    }

    @Override
    public int onGetBCHS(IMobSetup setup, int nBrightness, int nContrast, int nHue, int nSaturation) {
        mContrast = nContrast;
        mHue = nHue;
        mSaturation = nSaturation;
        // The values are stored before the base class handles the callback, so a setter called
        // from that handling already sees them.
        return super.onGetBCHS(setup, nBrightness, nContrast, nHue, nSaturation);
    }

    @Override
    public int onGetAudioQuality(IMobSetup setup, short wMicVolume, short wSpkVolume) {
        mMicVolume = wMicVolume;
        return super.onGetAudioQuality(setup, wMicVolume, wSpkVolume);
    }
}
