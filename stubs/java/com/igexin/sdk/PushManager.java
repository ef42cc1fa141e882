/* Stand-in for the Getui push SDK's PushManager (outside code, not served): no push cloud. Once
 * initialized, registering the app's intent service hands it this install's client id (made
 * locally and kept in SharedPreferences) on the main thread; no message is delivered, and a
 * receipt has nowhere to go. */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() { return INSTANCE; }

    /**
     * Only records the call; the push service class is never started.
     */
    public void initialize(Context context, Class<?> pushService) { initialized = true; }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        if (!initialized) return;
        SharedPreferences sp = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
        if (!sp.contains("cid")) sp.edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        String cid = sp.getString("cid", "");
        new Handler(Looper.getMainLooper()).post(() -> {
            // Called on an instance made by reflection, not on a started service, so its onCreate
            // never runs.
            try {
                ((GTIntentService) intentService.newInstance()).onReceiveClientId(context, cid);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }
}
