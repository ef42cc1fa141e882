/*
 * getEncryptResult converts the hex to bytes, runs RC4 with the key and converts the result back.
 * RC4 XORs the data with a keystream, so running the output through again with the same key
 * restores the input.
 */
package com.calvodor.util;

/**
 * RC4 encoding of the pass-card QR code: the hex text is turned into bytes, RC4-encrypted with
 * the key's bytes and written back as hex of the same length.
 */
public class RC4EncUtils {
    // The real keys of the door readers are not in the sources: these are placeholders.
    public static final String key66 = "placeholder-key66";
    public static final String key92 = "placeholder-key92";

    public static String getEncryptResult(String hexData, String key) {
        byte[] data = ByteUtil.hexStringToBytes(hexData);
        if (data == null) {
            // Null or empty hex gives an empty string rather than null.
            return "";
        }
        // getBytes uses the platform default charset, so for a key outside ASCII the bytes depend
        // on that charset.
        return ByteUtil.bytesToHexString(rc4(data, key.getBytes()));
    }

    /**
     * Key scheduling fills s from the key, then each output byte is the data byte XORed with the
     * next keystream byte. The key must not be empty, because of i % key.length.
     */
    private static byte[] rc4(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xFF)) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return out;
    }
}
