/*
 * Parses a registration reply that is a single 4-byte status at the start of the packet. A packet
 * shorter than 4 bytes makes readInt throw, leaving mStatus at -1.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Response;

public class RegisterResponse extends Response {
    private static final String TAG = "RegisterResponse";
    public int mStatus = -1;

    public RegisterResponse(byte[] packet) {
        super(packet);
        try {
            mStatus = dis.readInt();
            debug();
        } catch (Exception e) {
            mStatus = -1;
            e.printStackTrace();

        } finally {
            closeStream();
        }
    }

    @Override
    public void debug() {
        if (debug) {
            Log.d(TAG, "--------------- get RegisterResponse debug start--------------------\n");
            // The header fields logged here are not read by this class, so they show their default
            // zeros.
            Log.d(TAG, "psz: " + packetSize + " hsz: " + headerSize + " pv: " + protocalVersion
                    + " msgType: " + messageType + " msgSeq: " + messageSeq + "\nstatus: " + mStatus + "\n");
            Log.d(TAG, "----------------  get RegisterResponse debug end --------------------\n");
        }
    }
}
