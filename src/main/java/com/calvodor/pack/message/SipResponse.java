/*
 * Parses a SIP reply: a 4-byte status, then, only for status 200, a 32-byte name and a 32-byte SIP
 * account, each trimmed of zero padding. A failed read sets mStatus to -1.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Response;

public class SipResponse extends Response {
    private static final String TAG = "SipResponse";
    public int mStatus = -1;
    public String name;
    public String sipAccount;

    public SipResponse(byte[] packet) {
        super(packet);
        try {
            mStatus = dis.readInt();
            // For any other status, name and sipAccount stay null.
            if (mStatus == 200) {
                byte[] nameByte = new byte[32];
                // A short packet leaves trailing zeros in the array instead of throwing.
                dis.read(nameByte, 0, 32);
                String nameTemp = new String(nameByte);
                name = nameTemp.trim();

                byte[] sipAccountByte = new byte[32];
                dis.read(sipAccountByte, 0, 32);
                String sipAccountTemp = new String(sipAccountByte);
                sipAccount = sipAccountTemp.trim();
            }
            debug();
        } catch (Exception e) {
            mStatus = -1;
            e.printStackTrace();
        }
    }

    @Override
    public void debug() {
        if (debug) {
            Log.d(TAG, "--------------- get SipResponse debug start--------------------\n");

            Log.d(TAG, "----------------  get SipResponse debug end --------------------\n");
        }

    }
}
