/*
 * Converts between Java values and the byte form of the gateway packets. Integers and shorts are
 * written and read low byte first. Text is encoded without a terminator and decoded up to a NUL or
 * the end of the array. An IPv4 address is packed so that its first number sits in the lowest
 * byte.
 */
package com.smarthome.yunctrl.sdk.pub;

import java.nio.charset.Charset;

/**
 * 数据转换: the byte order and text helpers of the gateway packets. Numbers are little-endian
 * (the gateway's C structures), an IPv4 address is an int whose low byte is the first number, and
 * text is UTF-8 ended by a NUL or the end of the packet.
 */
public class YunCtrlDataFuns {
    private static final Charset TEXT = Charset.forName("UTF-8");

    public static byte[] intToByte(int value) {
        // For example, 0x12345678 becomes the bytes 78 56 34 12.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static int bytes2int(byte[] bytes, int off) {
        // Each byte is masked with 0xFF so that a negative byte does not sign-extend over the
        // higher bytes; off + 3 must be inside the array.
        return (bytes[off] & 0xFF) | (bytes[off + 1] & 0xFF) << 8 | (bytes[off + 2] & 0xFF) << 16 | (bytes[off + 3] & 0xFF) << 24;
    }

    public static byte[] shortToByte(short value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static short bytes2short(byte[] bytes, int off) {
        return (short) ((bytes[off] & 0xFF) | (bytes[off + 1] & 0xFF) << 8);
    }

    public static byte[] StringToByte(String text) {
        // null gives an empty array. No NUL is added, so the caller has to leave room for a
        // terminator.
        return text == null ? new byte[0] : text.getBytes(TEXT);
    }

    public static String byteToString(byte[] bytes, int off) {
        int end = off;
        // Stops at the first NUL or the end of the array, so an unterminated field at the end of a
        // packet is still read whole.
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, off, end - off, TEXT);
    }

    public static int ipToInt(String ip) {
        String[] parts = ip.split("\\.");
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value |= (Integer.parseInt(parts[i]) & 0xFF) << (8 * i);
        }
        return value;
    }

    public static String intToIP(int value) {
        return (value & 0xFF) + "." + (value >> 8 & 0xFF) + "." + (value >> 16 & 0xFF) + "." + (value >> 24 & 0xFF);
    }

    /** The LAN's broadcast address: 255.255.255.255, or the setting lan.broadcast where one is given. */
    public static String getBroadcast() {
        return System.getProperty("lan.broadcast", "255.255.255.255");
    }
}
