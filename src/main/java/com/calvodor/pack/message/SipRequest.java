/*
 * Builds a SIP request packet: the 20-byte header, then the caller's user name and the called user
 * name, each in a 32-byte zero-padded field. That makes 84 bytes in all, which equals packetSize.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.ProtocolUtil;
import com.calvodor.pack.Request;

import java.io.IOException;

public class SipRequest extends Request {
    private static final String TAG = "LoginRequest";

    public String userName;
    /**
     * Not set by the constructor; it must be assigned before pack, or getBytes throws
     * NullPointerException.
     */
    public String calledUserName;

    /**
     * Only the calling user name is taken here; messageType becomes the SIP request code.
     */
    public SipRequest(String user) {
        headerSize = 14 + 6;             //20
        packetSize = 14 + 50 + 20;       //84
        protocalVersion = 1;
        messageType = MSG_USER_SIP_REQUEST;           //0x2001
        userName = user;
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        dos.writeInt(messageSeq);


        byte[] userName = this.userName.getBytes();
        // The limit is 31 encoded bytes per field; longer values throw IOException before the
        // packet is returned.
        if (userName.length >= 32) {
            throw new IOException();
        }

        if (userName.length > 0) {
            dos.write(userName);
        }

        // Padding fills the field to 32 bytes; a 10-byte name adds 22 zeros.
        for (int i = 0; i < 32 - userName.length; i++) {
            dos.writeByte(0);
        }


        byte[] calledUserName = this.calledUserName.getBytes();
        if (calledUserName.length >= 32) {
            throw new IOException();
        }

        if (calledUserName.length > 0) {
            dos.write(calledUserName);
        }

        for (int i = 0; i < 32 - calledUserName.length; i++) {
            dos.writeByte(0);
        }

        byte[] packet = bos.toByteArray();
        debug();

        // The full packet is logged as a hex string before the streams are closed.
        Log.d(TAG, "[SipRequest] package length:" + packet.length + " content:" + ProtocolUtil.bytesToHexString(packet));
        close();
        return packet;
    }


    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== SipRequest debug start ===============================");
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
