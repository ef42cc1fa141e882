/*
 * Builds the acknowledgement for a SIP push: the 20-byte header, then the name and SIP account,
 * each in a 32-byte zero-padded field. The result is 20 + 32 + 32 = 84 bytes, equal to the 14 + 50
 * + 20 set as packetSize, and it is logged as hex.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.ProtocolUtil;
import com.calvodor.pack.Request;

import java.io.IOException;

public class SipPushAck extends Request {
    private static final String TAG = "SipPushAck";

    public String name;
    public String sipAccount;

    /**
     * Arguments are taken as given; their length is checked only when pack runs.
     */
    public SipPushAck(String name, String account) {
        headerSize = 14 + 6;             //20
        packetSize = 14 + 50 + 20;       //84
        protocalVersion = 1;
        messageType = MSG_USER_SIP_PUSH_ACK;           //0x2004
        this.name = name;
        sipAccount = account;
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        dos.writeInt(messageSeq);


        byte[] m_name = this.name.getBytes();
        // Values encoding to 32 bytes or more throw IOException, so each field keeps at least one
        // trailing zero.
        if (m_name.length >= 32) {
            throw new IOException();
        }

        if (m_name.length > 0) {
            dos.write(m_name);
        }

        // For example, an 8-byte name gets 24 zeros.
        for (int i = 0; i < 32 - m_name.length; i++) {
            dos.writeByte(0);
        }


        // Checked only after the name was written; a null sipAccount throws NullPointerException
        // here.
        byte[] m_sipaccount = this.sipAccount.getBytes();
        if (m_sipaccount.length >= 32) {
            throw new IOException();
        }

        if (m_sipaccount.length > 0) {
            dos.write(m_sipaccount);
        }

        for (int i = 0; i < 32 - m_sipaccount.length; i++) {
            dos.writeByte(0);
        }

        byte[] packet = bos.toByteArray();
        debug();

        Log.d(TAG, "[SipPushAck] package length:" + packet.length + " content:" + ProtocolUtil.bytesToHexString(packet));
        close();
        return packet;
    }


    /**
     * Returns only a banner line, which debug logs.
     */
    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== SipPushAck debug start ===============================");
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
