/*
 * Converts between bytes and two-digit hex text; RC4EncUtils and packet logging go through it.
 */
package com.calvodor.util;

/**
 * Hex string and byte array conversions.
 */
public class ByteUtil {

    /** "0A1B" gives {0x0A, 0x1B}; null or empty gives null. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null || hex.length() == 0) {
            return null;
        }
        hex = hex.toUpperCase();
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of digits is one byte. parseInt throws NumberFormatException on a non-hex
            // digit, and values above 127 wrap into negative bytes, e.g. "FF" gives -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex, two digits a byte; null or empty gives null. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xFF drops the sign, so -1 prints as "FF" rather than as a sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
