/*
 * Both checks read the active network from ConnectivityManager and count only a connected one.
 * haveNet uses the application context, so it needs no screen.
 */
package com.calvodor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calvodor.app.UbiApplication;

/**
 * Network state of the device.
 */
public class NetUtils {

    /** A network is connected. */
    public static boolean haveNet() {
        NetworkInfo info = activeNetwork(UbiApplication.getContext());
        return info != null && info.isConnected();
    }

    /** The connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network gives null, and both callers treat that as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
