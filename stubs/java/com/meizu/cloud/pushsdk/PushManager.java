/* Stand-in for the Meizu push SDK's PushManager (outside code, not served): no push cloud.
 * Registering gives this install a push id (made locally and kept in SharedPreferences), which
 * the app's MzPushMessageReceiver gets as the register status; no message is delivered. */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences("meizu_push_stub", Context.MODE_PRIVATE);
        if (!sp.contains("push_id")) sp.edit().putString("push_id", UUID.randomUUID().toString().replace("-", "")).apply();
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("push_id", sp.getString("push_id", "")));
    }
}
