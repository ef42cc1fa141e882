/*
 * Treats the whole reply packet as text: it decodes the bytes with the platform default charset
 * and trims surrounding whitespace and zero bytes into content.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Response;

public class SipUpdateResponse extends Response {
    private static final String TAG = "SipResponse";
    public int mStatus = -1;
    public String content;


    public SipUpdateResponse(byte[] packet) {
        super(packet);
        try {
            // Reads the raw array directly, so the stream opened by Response goes unused and is
            // only closed in finally.
            String text = new String(packet);
            content = text.trim();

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
            Log.d(TAG, "--------------- get SipUpdateResponse debug start--------------------\n");

            Log.d(TAG, "content: " + content + "\n");

            Log.d(TAG, "----------------  get SipUpdateResponse debug end --------------------\n");
        }

    }
}
