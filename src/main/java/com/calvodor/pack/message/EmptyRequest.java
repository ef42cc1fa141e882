/*
 * Builds a packet made of the 20-byte header alone, carrying the heartbeat message type, with no
 * body.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.ProtocolUtil;
import com.calvodor.pack.Request;

import java.io.IOException;

public class EmptyRequest extends Request {
    private static final String TAG = "LoginRequest";


    public EmptyRequest() {
        // 4+4+2+2+4+4 bytes: header, size, header size, version, type and sequence, all big-endian
        // as DataOutputStream writes them.
        headerSize = 14 + 6;             //20
        packetSize = 14 + 50 + 20;       //84
        protocalVersion = 1;
        messageType = MSG_USER_HEARTBEAT_REQUEST;           //0x1006
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        dos.writeInt(messageSeq);

        // The returned array is exactly what the six writes above produced, 20 bytes.
        byte[] packet = bos.toByteArray();
        debug();

        Log.d(TAG, "[SipRequest] package length:" + packet.length + " content:" + ProtocolUtil.bytesToHexString(packet));
        close();
        return packet;
    }

    @Override
    public void debug() {
    }
}
