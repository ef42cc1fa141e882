/*
 * Wraps one ServiceConnection to UbiMainService. connect binds with auto-create; the callbacks
 * store the service from its binder and call the subclass hooks; disconnect unbinds. The static
 * isConnect flag is shared by every connector, so any one of them binding or unbinding changes it
 * for all the others.
 */
package com.brivazo.tt.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivazo.tt.utils.Logger;

import org.linphone.UbiMainService;

/**
 * Binds to UbiMainService, the IM service, and hands it to the subclass once bound.
 */
public abstract class IMServiceConnector {
    /** Whether a connector is bound to the service now. */
    public static boolean isConnect = false;

    protected Logger logger = Logger.getLogger(IMServiceConnector.class);
    private UbiMainService imService;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to UbiServiceBinder assumes the service runs in this process and returns
            // that binder class.
            imService = ((UbiMainService.UbiServiceBinder) service).getService();
            isConnect = true;
            // The service and the flag are set before the hook runs, so the subclass can call
            // getIMService inside onIMServiceConnected.
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            isConnect = false;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public UbiMainService getIMService() {
        return imService;
    }

    public boolean connect(Context ctx) {
        // Returns bindService's result only. The service arrives later through onServiceConnected,
        // and getIMService returns null until then.
        return ctx.bindService(new Intent(ctx, UbiMainService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect(Context ctx) {
        try {
            // Unbinding a connection that is not bound throws IllegalArgumentException. Catching
            // it lets disconnect be called twice.
            ctx.unbindService(connection);
        } catch (IllegalArgumentException e) {
            logger.w("not bound");
        }
        imService = null;
        isConnect = false;
    }
}
