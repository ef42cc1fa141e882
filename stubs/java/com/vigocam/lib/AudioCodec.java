/*
 * Stand-in for the native GSM audio codec of the "Dong" door/camera SDK (part of a device platform
 * that can't be had). No native code: decoding gives silence and encoding gives empty frames, which
 * is enough for the project's code to run with no devices.
 */
package com.vigocam.lib;

import java.util.Arrays;

public class AudioCodec {
    /** PCM bytes (160 16-bit samples) and GSM bytes in one 20 ms frame. */
    private static final int PCM_FRAME = 320;
    private static final int GSM_FRAME = 33;

    public int open() {
        return 0;
    }

    public int close() {
        return 0;
    }

    /** Writes nFrames frames of silence into out; returns the PCM byte count. */
    public int gsmDecode(byte[] in, byte[] out, int nFrames) {
        int len = Math.min(out.length, nFrames * PCM_FRAME);
        Arrays.fill(out, 0, len, (byte) 0);
        return len;
    }

    /** Writes nFrames empty GSM frames into out; returns the encoded byte count. */
    public int gsmEncode(byte[] in, byte[] out, int nFrames) {
        int len = Math.min(out.length, nFrames * GSM_FRAME);
        Arrays.fill(out, 0, len, (byte) 0);
        return len;
    }
}
