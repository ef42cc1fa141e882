/*
 * Keeps a heartbeat running on the main thread that reschedules itself. onloginNetSuccess starts
 * it. Each run sends a HeartbeatRequest with the login name, but only while IMSocketManager
 * reports the socket up and a name is set. reset stops it.
 */
package com.brivazo.tt.imservice.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calvodor.pack.message.HeartbeatRequest;

/**
 * Sends a HeartbeatRequest on the message-server connection at a fixed interval once logged in.
 */
public class IMHeartBeatManager {
    private static final int HEARTBEAT_INTERVAL = 30 * 1000;
    private static final IMHeartBeatManager inst = new IMHeartBeatManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            IMSocketManager socketManager = IMSocketManager.instance();
            String name = IMLoginManager.instance().getLoginName();
            if (socketManager.isSocketConnect() && name != null) {
                socketManager.sendRequest(new HeartbeatRequest(name));
            }
            // Reschedules even when nothing was sent, so beats resume by themselves once the
            // socket is back, until reset removes the callback.
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    public static IMHeartBeatManager instance() {
        return inst;
    }

    public void onStartIMManager(Context ctx) {
    }

    public void onloginNetSuccess() {
        // Removing first leaves exactly one pending beat when login succeeds more than once.
        handler.removeCallbacks(heartbeat);
        handler.postDelayed(heartbeat, HEARTBEAT_INTERVAL);
    }

    public void reset() {
        handler.removeCallbacks(heartbeat);
    }
}
