/*
 * Opens a device view under an account and connects it to the device at once. The constructor
 * hands the account's user and the event sink to the base class. Configuring the view runs the
 * base setup first and then starts viewing the configured device, so a caller never has to call
 * viewCamera itself.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A device view (video, sound, talk-back, recording) opened under a Dong account; configuring it
 * for a device connects the view to that device.
 */
public class DongDevice extends DongDeviceBase {

    public DongDevice(DongAccount account, DongCallback.DongDeviceCallback sink) {
        super(account.mUser, sink);
    }

    @Override
    void initDeviceConfig(Context context, SurfaceView surfaceView, DeviceInfo deviceInfo,
            boolean isRefactoringBitmap) {
        super.initDeviceConfig(context, surfaceView, deviceInfo, isRefactoringBitmap);
        // Runs after the base setup so that the view exists before the device is viewed; the
        // second argument is always 0 here.
        viewCamera(deviceInfo.dwDeviceID, 0);
    }
}
