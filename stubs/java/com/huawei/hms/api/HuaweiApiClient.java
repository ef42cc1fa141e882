/* Stand-in for the Huawei HMS push SDK's HuaweiApiClient (outside code, not served): connect()
 * connects at once and tells the connection callbacks on the main thread; the client keeps the
 * app's context for the push API. */
package com.huawei.hms.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) { this.context = context; }

        /**
         * The api is ignored.
         */
        public Builder addApi(Object api) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        /**
         * The listener is dropped, since connect never fails here and no failure is ever reported.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public HuaweiApiClient build() { return new HuaweiApiClient(context, callbacks); }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private boolean connected;

    private HuaweiApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * Always succeeds at once, where a real HMS connection can fail or be suspended.
     */
    public void connect() {
        connected = true;
        if (callbacks != null) new Handler(Looper.getMainLooper()).post(callbacks::onConnected);
    }

    public boolean isConnected() { return connected; }

    public Context getContext() { return context; }
}
