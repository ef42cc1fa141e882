/*
 * Builds a SIP update request that is only the 20-byte header with message type 0x1011; no body
 * bytes follow.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.ProtocolUtil;
import com.calvodor.pack.Request;

import java.io.IOException;

public class SipUpdateRequest extends Request {
    private static final String TAG = "LoginRequest";


    /**
     * Takes no arguments: every field comes from fixed values.
     */
    public SipUpdateRequest() {
        headerSize = 14 + 6;             //20
        packetSize = 14 + 50 + 20;       //84
        protocalVersion = 1;
        messageType = MSG_USER_SIP_UPDATE_REQUEST;           //0x1011
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        // The sequence number is whatever messageSeq holds when pack runs, since no value is set
        // here.
        dos.writeInt(messageSeq);

        // The returned array holds exactly these 20 header bytes, which are logged as hex below.
        byte[] packet = bos.toByteArray();
        debug();

        Log.d(TAG, "[SipRequest] package length:" + packet.length + " content:" + ProtocolUtil.bytesToHexString(packet));
        close();
        return packet;
    }


    /**
     * Returns only a banner line for debug output.
     */
    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== SipUpdateRequest debug start ===============================");
        strBuf.append("\n");


        return strBuf.toString();
    }

    @Override
    public void debug() {
        if (debug) {
            Log.d(TAG, toString());
        }

    }

}
