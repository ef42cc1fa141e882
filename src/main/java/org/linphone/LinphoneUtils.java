/*
 * Stateless static helpers: a list view of a Core's calls, a check of the active network's speed
 * class, and a Back-key handler that opens the home screen.
 */
package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.linphone.core.Call;
import org.linphone.core.Core;

import java.util.Arrays;
import java.util.List;

/** Small helpers around calls, the network and keys. */
public class LinphoneUtils {

    public static List<Call> getCalls(Core lc) {
        // Arrays.asList gives a fixed-size list backed by the array, so adding or removing throws
        // UnsupportedOperationException.
        return Arrays.asList(lc.getCalls());
    }

    /** True on Wi-Fi or a wired network, or on a mobile network faster than 2G. */
    public static boolean isHighBandwidthConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return false;
        }
        // Every non-mobile network type counts as fast, not only Wi-Fi and wired ones.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                // Subtypes not listed, including unknown ones, count as fast.
                return true;
        }
    }

    /** Back sends the app to the home screen instead of closing the activity; true when handled. */
    public static boolean onKeyBackGoHome(Activity activity, int keyCode, KeyEvent event) {
        // Repeats of a held key are ignored, so holding Back opens home only once; the activity
        // itself is not finished.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() > 0) {
            return false;
        }
        activity.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
