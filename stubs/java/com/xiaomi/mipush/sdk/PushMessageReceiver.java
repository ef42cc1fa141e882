/* Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver (outside code, not served): the
 * receiver the SDK hands results and messages to; this stand-in hands it none. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {}

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {}

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {}
}
