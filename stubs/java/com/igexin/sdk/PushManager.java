/* Stand-in for the Getui push SDK's PushManager (outside code, not served): no push cloud, so
 * it starts nothing and delivers nothing; a receipt has nowhere to go. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() { return INSTANCE; }

    public void initialize(Context context, Class<?> pushService) {}

    public void registerPushIntentService(Context context, Class<?> intentService) {}

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) { return false; }
}
