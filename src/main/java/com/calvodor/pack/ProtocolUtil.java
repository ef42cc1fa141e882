/*
 * Static-only class that forwards to ByteUtil; its private constructor prevents instances.
 */
package com.calvodor.pack;

import com.calvodor.util.ByteUtil;

public final class ProtocolUtil {

    private ProtocolUtil() {
    }

    /** Hex dump of a packet for the logs. */
    public static String bytesToHexString(byte[] bytes) {
        return ByteUtil.bytesToHexString(bytes);
    }
}
