/*
 * Detects the phone's ROM family so that a vendor push channel can be chosen. EMUI and MIUI are
 * recognized by the presence of their version properties, and Flyme by its name in the build
 * display string.
 */
package com.melsatra.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the phone's ROM from its system properties, to pick the vendor push channel.
 */
public class AndtoidRomUtil {

    public static boolean isEMUI() {
        return !TextUtils.isEmpty(getProp("ro.build.version.emui"));
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getProp("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /** android.os.SystemProperties is hidden, so it is read by reflection; "" when unreadable. */
    private static String getProp(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            // get(key, def) returns def for an unset key, so an unset property and a failed
            // reflection both give "", and the check above then reports false.
            return (String) c.getMethod("get", String.class, String.class).invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
