/* Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver (outside code, not served): the
 * receiver the SDK hands results and messages to; this stand-in hands it the register result of
 * MiPushClient.registerPush, and no message. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) && intent.hasExtra("command")) {
            onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    java.util.Collections.singletonList(intent.getStringExtra("argument"))));
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
}
