/* Stand-in for the Huawei HMS push SDK's HuaweiApiClient (outside code, not served): there are no
 * HMS services on this machine, so connect() never connects and no callback comes. */
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiClient {
    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        public Builder(Context context) {}

        public Builder addApi(Object api) { return this; }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) { return this; }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) { return this; }

        public HuaweiApiClient build() { return new HuaweiApiClient(); }
    }

    public void connect() {}

    public boolean isConnected() { return false; }
}
