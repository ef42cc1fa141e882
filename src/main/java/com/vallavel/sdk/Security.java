/*
 * Rewrites key in place from a checksum of session. The first loop folds the first session_len
 * entries into an 8-bit value by alternately subtracting and adding them. The second loop then
 * rewrites each of the first key_len key entries with one of the nibble formulas, chosen by that
 * value modulo 15.
 */
package com.vallavel.sdk;

public class Security {
    public static void Encryption(int[] session, int session_len, int[] key, int key_len) {
        int mode = 0;
        int v1, v2, v3, v4;
        int _a_mode_ = 0;
        int index = 0;

        // alternately subtract and add the session bytes
        while (session_len > 0) {
            if (mode > 0) {
                _a_mode_ = (_a_mode_ + session[index]) & 0xff;
                mode ^= 0x01;
            } else {
                // Starting from 0, the first entry is subtracted, the second added, and so on, mod
                // 256; session {10, 3} gives 246 and then 249.
                _a_mode_ = (_a_mode_ + 256 - session[index]) & 0xff;
                mode ^= 0x01;
            }
            index++;
            session_len--;

        }

        // The choice is fixed for the whole key; for 249 it is 249 % 15 = 9.
        mode = _a_mode_ % 15;

        index = 0;
        while (key_len > 0) {
            // The offset uses key_len as it counts down, so it can differ per position, and
            // key_len must not exceed key's length.
            v1 = (key[index] + (_a_mode_ % key_len)) & 0xff;
            // Negates mod 256: an entry of 0 gives 256, which v1 % 256 brings back to 0.
            v1 = 256 - v1;
            v2 = v1 % 256;
            v3 = v2 & 0xF0;
            v4 = v2 & 0x0F;

            switch (mode) {
                case 0:
                    v2 = ((v4 << 4) | (v3 >> 4)) & 0xff;
                    break;
                case 1:
                    v2 = ((v3 + key_len * 2) | (v4 + key_len % 4)) & 0xff;
                    break;
                case 2:
                    v2 = ((v3 + key_len % 5) | (v4 + 1)) & 0xff;
                    break;
                case 3:
                    v2 = ((v4 << 2) | (v3 >> 2)) & 0xff;
                    break;
                case 4:
                    v2 = ((v3 - 5) | (v4 + 4)) & 0xff;
                    break;
                case 5:
                    v2 = ((v3 % 7) | (v4 + 4)) & 0xff;
                    break;
                case 6:
                    v2 = (v3 + key_len | (v4)) & 0xff;
                    break;
                case 7:
                    v2 = ((v3 - key_len) | (v4 + key_len % 2)) & 0xff;
                    break;
                case 8:
                    v2 = ((~v3) | (v4 + key_len % 6)) & 0xff;
                    break;
                case 9:
                    // Example: key {5}, key_len 1, checksum 249 gives v1 = 251, v3 = 240 and v4 =
                    // 11, so (240 + 1) | (11 + 1) = 253.
                    v2 = ((v3 + key_len % 3) | (v4 + key_len)) & 0xff;
                    break;
                case 10:
                    v2 = ((v3) | (v4 + 1)) & 0xff;
                    break;
                case 11:
                    v2 = (v3 | v4) & 0xff;
                    break;
                case 12:
                    v2 = ((v3 - key_len) | (v4 + 4)) & 0xff;
                    break;
                case 13:
                    v2 = ((v3 + key_len) | (v4)) & 0xff;
                    break;
                case 14:
                    v2 = ((v3 - 2) | (v4 - 4)) & 0xff;
                    break;
                default:
                    v2 = ((v4 << 4) | (v3 >> 4)) & 0xff;
                    break;
            }

            // The output overwrites the caller's key array; session is only read.
            key[index] = v2;
            index++;
            key_len--;
        }
    }
}
