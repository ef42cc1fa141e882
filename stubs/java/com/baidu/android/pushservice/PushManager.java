/* Stand-in for the Baidu push SDK's PushManager (outside code, not served): no push cloud.
 * Starting binds this install: its channel id (made locally and kept in SharedPreferences) goes
 * to the app's PushMessageReceiver; no message is delivered. */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    /**
     * loginType is ignored, and the bind always succeeds.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences sp = context.getSharedPreferences("baidu_push_stub", Context.MODE_PRIVATE);
        if (!sp.contains("channel_id")) sp.edit().putString("channel_id", UUID.randomUUID().toString().replace("-", "")).apply();
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra("app_id", apiKey).putExtra("channel_id", sp.getString("channel_id", "")));
    }
}
