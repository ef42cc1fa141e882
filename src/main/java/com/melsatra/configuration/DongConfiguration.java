package com.melsatra.configuration;

import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.jnisdk.InfoUser;

/**
 * Process-wide Dong SDK state.
 */
public class DongConfiguration {
    /** True turns the echo canceller off for new device views. */
    public static boolean mStopAcousticEchoCanceler;
    /** The user the platform authenticated. */
    public static InfoUser mUserInfo;
    /** The device that the video screen shows. */
    public static DeviceInfo mDeviceInfo;
}
