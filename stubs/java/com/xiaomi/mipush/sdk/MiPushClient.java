/* Stand-in for the Xiaomi MiPush SDK's MiPushClient (outside code, not served): no push cloud, so
 * registering reaches nothing and nothing comes back. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {}
}
