/*
 * Forwards info, debug and error messages to android.util.Log under one fixed tag; one error
 * overload takes a tag of its own.
 */
package com.fenvoVel.util;

import android.util.Log;

/**
 * Log wrapper of the Dong SDK code; messages go to logcat under one tag.
 */
public class LogUtils {
    private static final String TAG = "DongSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
