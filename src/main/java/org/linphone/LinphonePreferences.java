/*
 * Lazily created singleton. Until setContext is called, prefs returns null, reads fall back to
 * defaults and writes are skipped. The randomPort flag lives only in memory and is pushed to the
 * Core whenever applySipPort runs.
 */
package org.linphone;

import android.content.Context;
import android.content.SharedPreferences;

import org.linphone.core.Core;

/**
 * The SIP settings of the app, kept in SharedPreferences "linphone_prefs" once a context is set;
 * the port choice is also applied to the running Core.
 */
public class LinphonePreferences {
    private static final int DEFAULT_SIP_PORT = 5060;
    private static LinphonePreferences instance;
    private Context mContext;
    private boolean randomPort = true;

    public static synchronized LinphonePreferences instance() {
        if (instance == null) {
            instance = new LinphonePreferences();
        }
        return instance;
    }

    public void setContext(Context c) {
        // The application context is kept, so holding it does not keep the passed-in activity
        // alive.
        mContext = c.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return mContext == null ? null : mContext.getSharedPreferences("linphone_prefs", Context.MODE_PRIVATE);
    }

    /** A call the far side turns into a video call is accepted as video. */
    public boolean shouldAutomaticallyAcceptVideoRequests() {
        // Defaults to true both when no context is set and when no value is stored.
        return prefs() == null || prefs().getBoolean("auto_accept_video", true);
    }

    /** The account-creation server; none is set, as the app only logs in to existing accounts. */
    public String getXmlrpcUrl() {
        return prefs() == null ? null : prefs().getString("xmlrpc_url", null);
    }

    public String getDefaultDynamicConfigFile() {
        // Both paths lie in the app's private files directory, and both are null until a context
        // is set.
        return mContext == null ? null : mContext.getFilesDir().getAbsolutePath() + "/assistant_default_values";
    }

    public String getLinphoneDynamicConfigFile() {
        return mContext == null ? null : mContext.getFilesDir().getAbsolutePath() + "/assistant_linphone_default_values";
    }

    public void setServiceNotificationVisibility(boolean show) {
        if (prefs() != null) prefs().edit().putBoolean("show_service_notification", show).apply();
    }

    public void firstLaunchSuccessful() {
        if (prefs() != null) prefs().edit().putBoolean("first_launch", false).apply();
    }

    /** A random SIP port, or the default 5060; applied to the running Core at once. */
    public void useRandomPort(boolean enabled) {
        randomPort = enabled;
        applySipPort();
    }

    void applySipPort() {
        Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // -1 is passed when randomPort is set, else 5060; with no Core the call does nothing,
            // but the flag is kept for the next applySipPort.
            lc.setSipPort(randomPort ? -1 : DEFAULT_SIP_PORT);
        }
    }
}
