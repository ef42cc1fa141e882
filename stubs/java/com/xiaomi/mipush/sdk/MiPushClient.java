/* Stand-in for the Xiaomi MiPush SDK's MiPushClient (outside code, not served): no push cloud.
 * Registering succeeds with this install's regId (made locally and kept in SharedPreferences),
 * which the app's PushMessageReceiver gets as the register result; no message is delivered. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        // This stub ignores appId and appKey. The MiPush SDK uses them to register with Xiaomi's
        // push service.
        SharedPreferences sp = context.getSharedPreferences("mipush_stub", Context.MODE_PRIVATE);
        if (!sp.contains("reg_id")) sp.edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("command", "register").putExtra("argument", sp.getString("reg_id", "")));
    }
}
