package com.calvodor.pack;

public final class ProtocolUtil {

    private ProtocolUtil() {
    }

    /** Hex dump of a packet for the logs, two lower-case digits a byte. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
