/*
 * Reply to a heartbeat; the constructor reads nothing from the packet, and debug logs nothing.
 */
package com.calvodor.pack.message;

import com.calvodor.pack.Response;

public class HeartbeatResponse extends Response {
    private static final String TAG = "LoginResponse";

    public HeartbeatResponse(byte[] packet) {
        super(packet);
    }

    @Override
    public void debug() {
        if (debug) {

        }

    }
}
