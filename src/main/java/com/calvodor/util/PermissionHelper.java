/*
 * When a permission is missing, each getter starts the system request and returns false at once.
 * The user's answer arrives later in the activity's onRequestPermissionsResult under REQUEST_CODE,
 * so callers retry their action from there.
 */
package com.calvodor.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions: each call answers whether all are granted, and asks the user for the
 * missing ones when not.
 */
public class PermissionHelper {
    /**
     * Every request uses this one code, so the permissions array in the callback, not the code,
     * tells a camera answer from a microphone answer.
     */
    public static final int REQUEST_CODE = 1001;
    private static PermissionHelper instance;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean getCameraPermission(Activity activity) {
        return getSomePermissions(activity, new String[]{Manifest.permission.CAMERA});
    }

    /** A voice call needs the microphone. */
    public boolean getPhoneCallPermission(Activity activity) {
        return getSomePermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    public boolean getSomePermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions are asked for: with the camera granted and the microphone
        // not, the dialog lists just RECORD_AUDIO.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
