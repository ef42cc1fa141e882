/*
 * Builds a registration packet: the 20-byte header, a 16-byte auth code field, then four 32-byte
 * fields for phone, password, nickname and note code, 164 bytes in all. Text is encoded with the
 * platform default charset and zero-padded to each width.
 */
package com.calvodor.pack.message;

import android.util.Log;

import com.calvodor.pack.Request;

import java.io.IOException;

public class RegisterRequest extends Request {
    private static final String TAG = "RegisterRequest";

    public String authCode;
    public String phone;
    public String password;
    public String nickname;
    public String noteCode;

    /**
     * packetSize is not set here, so the header written by pack carries whatever packetSize holds
     * at that moment.
     */
    public RegisterRequest(String code, String pwd, String nick, String phone, String note_code) {
        headerSize = 14 + 6;             //20
        protocalVersion = 1;
        messageType = MSG_USER_REG_REQUEST;           //0x1001
        authCode = code;
        password = pwd;
        nickname = nick;
        this.phone = phone;
        noteCode = note_code;
    }

    @Override
    public byte[] pack() throws IOException {

        dos.writeInt(header);           //4
        dos.writeInt(packetSize);       //4
        dos.writeShort(headerSize);     //2
        dos.writeShort(protocalVersion);//2
        dos.writeInt(messageType);      //4
        dos.writeInt(messageSeq);       //4

        //authCode
        byte[] authcode = this.authCode.getBytes();

        // Unlike the other fields, an overlong auth code does not fail: a code of 16 bytes or more
        // is dropped and 16 zero bytes are written instead. An empty code also yields 16 zeros.
        if (authcode != null && authcode.length < 16)        //补位
        {
            if (authcode.length > 0) {
                dos.write(authcode);
            }

            // For example, a 6-byte code is followed by 10 zeros.
            for (int i = 0; i < 16 - authcode.length; i++) {
                dos.writeByte(0);
            }

        } else {
            for (int i = 0; i < 16; i++) {
                dos.writeByte(0);
            }
        }

        //手机号
        byte[] phone = this.phone.getBytes();

        // Phone must encode to at most 31 bytes, or pack throws IOException.
        if (phone == null || phone.length >= 32) {
            throw new IOException();
        }

        if (phone.length > 0) {
            dos.write(phone);
        }

        for (int i = 0; i < 32 - phone.length; i++) {
            dos.writeByte(0);
        }

        //password
        byte[] password = this.password.getBytes();

        // Password, nickname and note code below follow the same 31-byte limit and zero padding as
        // the phone.
        if (password == null || password.length >= 32) {
            throw new IOException();
        }

        if (password.length > 0) {
            dos.write(password);
        }

        for (int i = 0; i < 32 - password.length; i++) {
            dos.writeByte(0);
        }

        //nickname
        byte[] nickname = this.nickname.getBytes();
        if (nickname == null || nickname.length >= 32) {
            throw new IOException();
        }

        if (nickname.length > 0) {
            dos.write(nickname);
        }

        for (int i = 0; i < 32 - nickname.length; i++) {
            dos.writeByte(0);
        }

        //note_code
        byte[] noteCode = this.noteCode.getBytes();
        if (noteCode == null || noteCode.length >= 32) {
            throw new IOException();
        }

        if (noteCode.length > 0) {
            dos.write(noteCode);
        }

        for (int i = 0; i < 32 - noteCode.length; i++) {
            dos.writeByte(0);
        }

        byte[] packet = bos.toByteArray();
        // Records the built length, 20 + 16 + 4 × 32 = 164, so later length() calls return it.
        packetSize = bos.size();

        // dos.size() counts the bytes written through the stream, the same 164 here.
        Log.d(TAG, "[RegisterRequest] package length:" + dos.size());
        close();
        return packet;
    }


    @Override
    public String toString() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("=============================== RegisterRequest debug start ===============================");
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
