/*
 * Rotation helpers for camera 0. One sets the preview's display rotation from the screen's
 * configured orientation; the other combines that camera's sensor orientation with the display's
 * current rotation.
 */
package com.telbetia.common_view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Orientation helpers for the back camera.
 */
public class Cameras {

    /** Turns the preview upright for the screen's orientation. */
    public static void followScreenOrientation(Context context, Camera camera) {
        int orientation = context.getResources().getConfiguration().orientation;
        // Only two outcomes: landscape gives 0 and every other orientation, including undefined,
        // gives 90. The camera's own mounting angle is not consulted.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            camera.setDisplayOrientation(0);
        } else {
            camera.setDisplayOrientation(90);
        }
    }

    /** The rotation (0, 90, 180, 270) that makes a recording from the back camera upright. */
    public static int getDegrees(Activity activity) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // camera 0: the first back camera, the one Camera.open() opens
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        // ROTATION_0 has no case and leaves degrees at 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Adding 360 keeps the value non-negative before the modulo. A sensor at 90 with display
        // ROTATION_270 gives (90 - 270 + 360) % 360 = 180, and with ROTATION_0 it gives 90.
        return (info.orientation - degrees + 360) % 360;
    }
}
