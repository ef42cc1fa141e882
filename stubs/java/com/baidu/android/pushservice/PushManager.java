/* Stand-in for the Baidu push SDK's PushManager (outside code, not served): no push cloud, so
 * starting reaches nothing and nothing comes back. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {}
}
