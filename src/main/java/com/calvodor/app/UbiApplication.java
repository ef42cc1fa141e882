/*
 * When the process starts, it creates the shared Volley queue and an image loader with a 64-entry
 * in-memory cache. It exposes them, the database and the session's SIP identity through statics or
 * the instance. The static accessors depend on onCreate having run, because instance and httpQueue
 * are set there. backLogin tears a session down: it clears the stored login, resets the IM
 * managers and the main activity's statics, then restarts at the login screen.
 */
package com.calvodor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.brivazo.tt.imservice.manager.IMLoginManager;
import com.brivazo.tt.imservice.manager.IMSocketManager;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.util.SharedPreferencesUtil;
import com.smarthome.yun.app.library.FenvoVelApplication;
import com.videogo.openapi.EZOpenSDK;

import org.xutils.DbManager;

/**
 * The app's Application: the Volley queue and image loader, the local IM database, the account of
 * the last login ("Login" preferences), the SIP identity of this session, and the way back to the
 * login screen. FenvoVelApplication starts the door/camera SDK.
 */
public class UbiApplication extends FenvoVelApplication {
    /** App key of the EZVIZ open platform. */
    public static String EZAppKey = "ubicell-ezviz";
    /** The local IM database, opened by the launcher. */
    public static DbManager db;
    public static ImageLoader imageLoader;

    private static UbiApplication instance;
    private static RequestQueue httpQueue;
    private String mySipAccount;
    private String mySipId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        httpQueue = Volley.newRequestQueue(this);
        // LruCache counts entries by default, so 64 means 64 bitmaps whatever their byte size.
        final LruCache<String, Bitmap> cache = new LruCache<>(64);
        imageLoader = new ImageLoader(httpQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static UbiApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Valid only after onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static RequestQueue getHttpQueue() {
        return httpQueue;
    }

    public static DbManager getDbManager() {
        return db;
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /** The id the launcher stored for this device. */
    public static String getDeviceId_2() {
        // Returns "" when no id was stored.
        return (String) SharedPreferencesUtil.getObject(getContext(), "device_id", "");
    }

    public String getHistoryName() {
        // Null when no login has been remembered. backLogin may remove "pwd" while "name" stays.
        return getSharedPreferences("Login", MODE_PRIVATE).getString("name", null);
    }

    public String getHistoryPwd() {
        return getSharedPreferences("Login", MODE_PRIVATE).getString("pwd", null);
    }

    public String getMySipAccount() {
        return mySipAccount;
    }

    public void setMySipAccount(String mySipAccount) {
        this.mySipAccount = mySipAccount;
    }

    public String getMySipId() {
        return mySipId;
    }

    public void setMySipId(String mySipId) {
        this.mySipId = mySipId;
    }

    /**
     * Ends the session and opens the login screen in a new task: the saved login that the launcher
     * logs in with is removed, and with clearPwd the remembered password too.
     */
    public void backLogin(Context context, boolean clearPwd) {
        SharedPreferencesUtil.remove(this, "ubi_key");
        if (clearPwd) {
            SharedPreferences.Editor editor = getSharedPreferences("Login", MODE_PRIVATE).edit();
            // Only pwd is removed, and getHistoryName still returns the last name afterwards.
            // commit writes synchronously, so the password is gone before the login screen starts.
            editor.remove("pwd").commit();
        }
        // Clearing the login name first turns relogin into a no-op and stops heartbeat sends
        // before the socket is closed.
        IMLoginManager.instance().reset();
        IMSocketManager.instance().reset();
        // Drops the main activity's session data so no screen reads the old account after logout.
        NewMainActivity.loginBean = null;
        NewMainActivity.loginParams = null;
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed when context is not an activity. CLEAR_TASK removes every screen of
        // the old session from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
