/* Stand-in for the Huawei HMS push SDK's PushReceiver (outside code, not served): the receiver HMS
 * hands tokens and messages to; this stand-in hands it none. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}

    public void onToken(Context context, String token, Bundle extras) {}

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) { return false; }
}
