/*
 * Listens on EventBus for connection failures. Once onNormalLoginOk has marked a login good, it
 * schedules relogin on the main thread after RECONNECT_DELAY. reset clears the flag, cancels any
 * pending retry and unregisters, so onStartIMManager must run again before it listens.
 */
package com.brivazo.tt.imservice.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivazo.tt.imservice.event.SocketEvent;

import de.greenrobot.event.EventBus;

/**
 * After a normal login, logs in again when the message-server connection fails.
 */
public class IMReconnectManager {
    /**
     * Ten seconds pass between a failure and the next login attempt.
     */
    private static final int RECONNECT_DELAY = 10000;
    private static final IMReconnectManager inst = new IMReconnectManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            IMLoginManager.instance().relogin();
        }
    };
    private boolean loginOk = false;

    public static IMReconnectManager instance() {
        return inst;
    }

    public void onStartIMManager(Context ctx) {
        // The check keeps a second start from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void onNormalLoginOk() {
        loginOk = true;
    }

    public void onEventMainThread(SocketEvent event) {
        if (loginOk && event == SocketEvent.CONNECT_MSG_SERVER_FAILED) {
            // A burst of failures collapses into one pending retry, timed ten seconds after the
            // last failure.
            handler.removeCallbacks(reconnect);
            handler.postDelayed(reconnect, RECONNECT_DELAY);
        }
    }

    public void reset() {
        loginOk = false;
        handler.removeCallbacks(reconnect);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
