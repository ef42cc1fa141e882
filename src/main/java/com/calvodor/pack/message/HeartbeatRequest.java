/*
 * Builds a heartbeat packet: the 20-byte header followed by the user name in a fixed 32-byte
 * zero-padded field. That makes 52 bytes in all, matching the packetSize set in the constructor.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.ProtocolUtil;
import com.calvodor.pack.Request;

import java.io.IOException;

public class HeartbeatRequest extends Request {
    private static final String TAG = "HeartbeatRequest";

    private String name; //用户名, 以0补足32字节

    public HeartbeatRequest(String name) {
        headerSize = 14 + 6;             //20
        packetSize = 14 + 18 + 20;       //52
        protocalVersion = 1;
        messageType = MSG_USER_HEARTBEAT_REQUEST;           //0x1006
        this.name = name;
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        dos.writeInt(messageSeq);

        // getBytes uses the platform default charset, so the limit counts encoded bytes, not
        // characters.
        byte[] userName = this.name.getBytes();
        // At most 31 bytes are accepted, so at least one zero byte always ends the field.
        if (userName.length >= 32) {
            throw new IOException();
        }

        if (userName.length > 0) {
            dos.write(userName);
        }

        // Pads the field to 32 bytes; for a 5-byte name this writes 27 zeros.
        for (int i = 0; i < 32 - userName.length; i++) {
            dos.writeByte(0);
        }

        byte[] packet = bos.toByteArray();
        debug();

        Log.d(TAG, "[HeartbeatRequest] package length:" + packet.length + " content:" + ProtocolUtil.bytesToHexString(packet));
        close();
        return packet;
    }


    /**
     * Returns only a banner line; no field values are included.
     */
    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== HeartbeatRequest debug start ===============================");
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
