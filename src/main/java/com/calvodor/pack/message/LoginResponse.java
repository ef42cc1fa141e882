/*
 * Parses a login reply that starts directly with a 4-byte status. Only when the status is 200 do
 * three 32-byte text fields follow: account, password and host. Any exception leaves mStatus at
 * -1, and the streams are closed in every case.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Response;

public class LoginResponse extends Response {
    private static final String TAG = "LoginResponse";

    /**
     * Stays -1 until a status is read, and is reset to -1 on any exception.
     */
    public int mStatus = -1;
    public String sipAccount;
    public String sipPwd;
    public String sipHost;

    public LoginResponse(byte[] packet) {
        super(packet);
        try {
            mStatus = dis.readInt();
            if (mStatus == 200) {
                byte[] sipAccountByte = new byte[32];
                // A short packet leaves the rest of the array zero, because read does not throw at
                // end of stream.
                dis.read(sipAccountByte, 0, 32);
                String sipAccountTemp = new String(sipAccountByte);
                // trim removes the zero padding along with spaces, since it strips every char up
                // to U+0020.
                sipAccount = sipAccountTemp.trim();

                byte[] sipPwdByte = new byte[32];
                dis.read(sipPwdByte, 0, 32);
                String sipPwdTemp = new String(sipPwdByte);
                sipPwd = sipPwdTemp.trim();


                byte[] sipHostByte = new byte[32];
                dis.read(sipHostByte, 0, 32);
                String sipHostTemp = new String(sipHostByte);
                sipHost = sipHostTemp.trim();
            }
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
            Log.d(TAG, "--------------- get LoginResponse debug start--------------------\n");
            Log.d(TAG, "sipAccount: " + sipAccount + "  sipHost: " + sipHost + "\n");
            Log.d(TAG, "----------------  get LoginResponse debug end --------------------\n");
        }

    }
}
