/*
 * Builds a login packet: the 20-byte header, then five zero-padded fixed-width text fields for
 * user name, password, device id, push id and OS type, in that order. Each field rejects a value
 * whose encoded length reaches the field width by throwing IOException, which aborts pack part way
 * through.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Request;

import java.io.DataOutputStream;
import java.io.IOException;

public class LoginRequest extends Request {
    private static final String TAG = "LoginRequest";

    public String userName;
    public String password;
    public String PHY_ADDR;
    public String osType;
    public String jPushID;

    /**
     * The device id argument is stored as PHY_ADDR and written as the 48-byte field.
     */
    public LoginRequest(int channel_id, String user, String password, String delieceid, String osType, String jPushID) {
        headerSize = 14 + 6;             //20
        packetSize = 14 + 82 + 20;       //116
        protocalVersion = 1;
        messageType = MSG_USER_LOGIN_REQUEST;           //0x1003
        Log.d(TAG, "deviceid>>>>>>>>>" + delieceid);
        this.userName = user;
        this.password = password;
        this.PHY_ADDR = delieceid;
        this.osType = osType;
        this.jPushID = jPushID;
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);
        dos.writeInt(packetSize);
        dos.writeShort(headerSize);
        dos.writeShort(protocalVersion);
        dos.writeInt(messageType);
        dos.writeInt(messageSeq);


        // User name field: 32 bytes, holding up to 31 bytes of content; a null userName makes
        // getBytes throw NullPointerException.
        byte[] userName = this.userName.getBytes();
        if (userName.length >= 32) {
            throw new IOException();
        }

        if (userName.length > 0) {
            dos.write(userName);
        }

        for (int i = 0; i < 32 - userName.length; i++) {
            dos.writeByte(0);
        }


        // Password field, with the same 32-byte rule as the user name.
        byte[] password = this.password.getBytes();
        if (password.length >= 32) {
            throw new IOException();
        }

        if (password.length > 0) {
            dos.write(password);
        }

        for (int i = 0; i < 32 - password.length; i++) {
            dos.writeByte(0);
        }

        // Device id field is the widest, 48 bytes, so it takes up to 47 bytes of content.
        byte[] deviceid = this.PHY_ADDR.getBytes();
        if (deviceid.length >= 48) {
            throw new IOException();
        }

        if (deviceid.length > 0) {
            dos.write(deviceid);
        }

        for (int i = 0; i < 48 - deviceid.length; i++) {
            dos.writeByte(0);

        }

        //jPush id
        byte[] jPushID = this.jPushID.getBytes();
        // Push id field, 32 bytes; it is checked only after the three earlier fields were written.
        if (jPushID.length >= 32) {
            throw new IOException();
        }

        if (jPushID.length > 0) {
            dos.write(jPushID);
        }

        for (int i = 0; i < 32 - jPushID.length; i++) {
            dos.writeByte(0);
        }

        //操作系统类型
        byte[] ostype = this.osType.getBytes();
        // OS type field is 4 bytes, so it takes at most 3 bytes of content; for example, a 2-byte
        // value is followed by 2 zeros.
        if (ostype.length >= 4) {
            throw new IOException();
        }

        if (ostype.length > 0) {
            dos.write(ostype);
        }

        for (int i = 0; i < 4 - ostype.length; i++) {
            dos.writeByte(0);
        }


        byte[] packet = bos.toByteArray();
        debug();

        // packetSize now holds the built length, 20 + 32 + 32 + 48 + 32 + 4 = 168 bytes, which
        // length() returns afterward; the header written above keeps the constructor's value.
        packetSize = packet.length;
        Log.d(TAG, "[LoginRequest] package length:" + packet.length);
        close();
        return packet;
    }


    private DataOutputStream getDos(DataOutputStream dos, String str) throws IOException {


        byte[] userName = str.getBytes();
        if (userName.length >= 32) {
            throw new IOException();
        }

        if (userName.length > 0) {
            dos.write(userName);
        }

        for (int i = 0; i < 32 - userName.length; i++) {
            dos.writeByte(0);
        }

        return dos;
    }


    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== login request debug start ===============================");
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
