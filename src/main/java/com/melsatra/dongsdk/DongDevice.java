package com.melsatra.dongsdk;

/**
 * A device view (video, sound, talk-back, recording) opened under a Dong account.
 */
public class DongDevice extends DongDeviceBase {

    public DongDevice(DongAccount account, DongCallback.DongDeviceCallback sink) {
        super(account.mUser, sink);
    }
}
