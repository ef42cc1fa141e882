/* Stand-in for the Meizu push SDK's MzPushMessageReceiver (outside code, not served): the
 * receiver the SDK hands statuses and messages to; this stand-in hands it the push id that
 * PushManager.register makes, and no message. */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Turns the register-feedback broadcast into callbacks: onReceive hands its push id to onRegister,
 * then wrapped in a RegisterStatus to onRegisterStatus; other actions are ignored, and the other
 * callbacks do nothing.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            String pushId = intent.getStringExtra("push_id");
            onRegister(context, pushId);
            onRegisterStatus(context, new RegisterStatus(pushId));
        }
    }

    public void onRegister(Context context, String pushId) {}

    public void onUnRegister(Context context, boolean success) {}

    public void onMessage(Context context, String message) {}

    public void onMessage(Context context, Intent intent) {}

    public void onNotificationArrived(Context context, String title, String content, String selfDefined) {}

    public void onPushStatus(Context context, PushSwitchStatus status) {}

    public void onRegisterStatus(Context context, RegisterStatus status) {}

    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {}

    public void onSubTagsStatus(Context context, SubTagsStatus status) {}

    public void onSubAliasStatus(Context context, SubAliasStatus status) {}
}
