/*
 * Stand-in for the JPush (Jiguang) SDK's JPushInterface (outside code, not served). No push cloud:
 * init gives this install a registration id, made locally and kept in SharedPreferences, and hands
 * it to the app's receivers; a custom message reaches them only through sendCustomMessage, which
 * only a test calls.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    private static final String PREFS = "jpush_stub", KEY = "registration_id";
    private static boolean debug;
    private static int latestNotifications = 5;

    /**
     * The flag is only stored and this stub writes no logs, unlike JPush, whose debug mode turns
     * on its logging.
     */
    public static void setDebugMode(boolean enabled) { debug = enabled; }

    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(KEY)) {
            sp.edit().putString(KEY, UUID.randomUUID().toString().replace("-", "").substring(0, 19)).apply();
        }
        broadcast(context, new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    /** The push cloud delivers a custom (pass-through) message to this install. */
    public static void sendCustomMessage(Context context, String message) {
        broadcast(context, new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message));
    }

    private static void broadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }

    /** The id made by init, or "" before it ran. */
    public static String getRegistrationID(Context context) { return prefs(context).getString(KEY, ""); }

    /**
     * The limit is stored but never read, so nothing caps the shown notifications as JPush does.
     */
    public static void setLatestNotificationNumber(Context context, int max) { latestNotifications = max; }

    /**
     * Empty here, while JPush uses these calls for its usage statistics.
     */
    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    private static SharedPreferences prefs(Context c) {
        return c.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
