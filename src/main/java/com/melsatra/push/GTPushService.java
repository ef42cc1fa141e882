/*
 * Declares the Android service that the push client runs in; it takes no part in binding.
 */
package com.melsatra.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the Getui push client runs its connection in (PushManager.initialize).
 */
public class GTPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives a client that binds to this service no interface to call.
        return null;
    }
}
