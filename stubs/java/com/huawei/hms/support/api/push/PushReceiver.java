/* Stand-in for the Huawei HMS push SDK's PushReceiver (outside code, not served): the receiver HMS
 * hands tokens and messages to; this stand-in hands it the token that HuaweiPushApi.getToken
 * sends, and no message. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    static final String EXTRA_TOKEN = "device_token";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_REGISTRATION.equals(intent.getAction())) {
            // Only the registration action is handled, so no message ever reaches onPushMsg.
            onToken(context, new String(intent.getByteArrayExtra(EXTRA_TOKEN)), intent.getExtras());
        }
    }

    public void onToken(Context context, String token, Bundle extras) {}

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) { return false; }
}
