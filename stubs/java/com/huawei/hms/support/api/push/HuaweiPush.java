/* Stand-in for the Huawei HMS push SDK's HuaweiPush (outside code, not served): the push API handle
 * and the token request. The token (made locally and kept in SharedPreferences) reaches the app's
 * PushReceiver as a broadcast; the pending result itself never answers. */
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

import java.util.UUID;

public class HuaweiPush {
    /**
     * A bare marker object, which the stub's Builder.addApi ignores.
     */
    public static final Object PUSH_API = new Object();

    public static class HuaweiPushApi {
        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            Context context = client.getContext();
            SharedPreferences sp = context.getSharedPreferences("hms_stub", Context.MODE_PRIVATE);
            if (!sp.contains("token")) sp.edit().putString("token", UUID.randomUUID().toString().replace("-", "")).apply();
            context.sendBroadcast(new Intent(PushReceiver.ACTION_REGISTRATION).setPackage(context.getPackageName())
                    .putExtra(PushReceiver.EXTRA_TOKEN, sp.getString("token", "").getBytes()));
            return new PendingResult<>();
        }
    }
}
