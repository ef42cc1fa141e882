/*
 * Parses a pushed SIP message with no status field: two 32-byte zero-padded text fields, a name
 * and then a SIP account, read from the first byte of the packet. Exceptions are only printed,
 * which leaves the fields null.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Response;

public class SipPush extends Response {
    private static final String TAG = "SipPush";
    /**
     * Both fields hold the trimmed text, or null if parsing failed before reaching them.
     */
    private String name;
    private String sipAccount;

    public SipPush(byte[] packet) {
        super(packet);
        try {

            byte[] nameByte = new byte[32];
            // read may return fewer than 32 bytes; the unread part stays zero and trim drops it.
            dis.read(nameByte, 0, 32);
            String nameTemp = new String(nameByte);
            name = nameTemp.trim();

            byte[] sipAccountByte = new byte[32];
            dis.read(sipAccountByte, 0, 32);
            String sipAccountTemp = new String(sipAccountByte);
            sipAccount = sipAccountTemp.trim();

            debug();
        } catch (Exception e) {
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSipAccount() {
        return sipAccount;
    }

    public void setSipAccount(String sipAccount) {
        this.sipAccount = sipAccount;
    }
}
