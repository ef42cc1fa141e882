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
}
