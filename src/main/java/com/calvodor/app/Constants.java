/*
 * Collects static values used across the app: an avatar cache path resolved once from external
 * storage at class load, the fallback SIP peer, HDL operation codes indexed by use, and byte heads
 * for matching music-module replies. whichVillage is the only mutable field.
 */
package com.calvodor.app;

import android.os.Environment;

/**
 * App-wide constants and the estate chosen in the title bars.
 */
public class Constants {
    /** Where the avatars are cached. */
    public static final String HEADIMG_PATHPARENTS = Environment.getExternalStorageDirectory().getPath() + "/ubicell/headimg/";
    /** SIP account of the access server, the peer of pass-card messages when an estate names none. */
    public static final String AccsTempSipNumber = "ubicell_accs";
    /** Index of the chosen estate in NewMainActivity.loginParams. */
    public static int whichVillage = 0;

    /**
     * HDL Buspro operation codes, by use: 0 scene, 3 curtain, 4 single channel (light), 7 panel
     * air conditioning, 8 read channel status, 9 read / 10 set air conditioning, 11 read gateway
     * MAC, 12-14 relay login steps, 15 music text command, 16 music lists and songs. Each reply
     * code is the operation code + 1.
     */
    public static final int[] HDL_SWITCH_TYPE = {0x0002, 0, 0, 0xE3E0, 0x0031, 0, 0, 0xE3D8, 0x0033, 0x1938, 0x193A,
            0xF003, 0x300D, 0x301F, 0x300F, 0x192E, 0x1970};

    /** Heads of the HDL music module's text replies. */
    public static final byte[] MUSIC_HEAD_LIST = "LIST".getBytes();
    /**
     * getBytes uses the platform default charset. For these ASCII heads that gives one byte per
     * character; for example, "SONG" is four bytes.
     */
    public static final byte[] MUSIC_HEAD_SONG = "SONG".getBytes();
    public static final byte[] MUSIC_HEAD_TYPE = "TYPE".getBytes();
    public static final byte[] MUSIC_HEAD_Z = "#Z".getBytes();
    public static final byte[] MUSIC_HEAD_S = "#S".getBytes();
    public static final byte[] MUSIC_DISPLINE1 = "DISPLINE1".getBytes();
    public static final byte[] MUSIC_DISPLINE2 = "DISPLINE2".getBytes();
    public static final byte[] MUSIC_DISPLINE3 = "DISPLINE3".getBytes();
    public static final byte[] MUSIC_DISPLINE4 = "DISPLINE4".getBytes();
    /**
     * The head includes the equals sign, so a match leaves the value starting right after it.
     */
    public static final byte[] MUSIC_DISPINFO = "DISPINFO=".getBytes();
}
