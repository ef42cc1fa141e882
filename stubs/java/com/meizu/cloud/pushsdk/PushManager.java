/* Stand-in for the Meizu push SDK's PushManager (outside code, not served): no push cloud, so
 * registering reaches nothing and nothing comes back. */
package com.meizu.cloud.pushsdk;

import android.content.Context;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {}
}
