/*
 * Logs debug messages under a tag taken from the simple name of the logging object's class.
 */
package com.telbetia.common.utils;

import android.util.Log;

/**
 * Log helper.
 */
public class L {

    /** The tag for an object's logs: its class's simple name. */
    public static String createTag(Object o) {
        // o must not be null; for an anonymous class, getSimpleName returns an empty tag.
        return o.getClass().getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
