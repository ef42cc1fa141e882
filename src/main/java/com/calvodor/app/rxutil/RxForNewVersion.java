/*
 * New-version badge event; constructing one also writes its show flag to the "Login" preferences
 * under SP_IsNewVersion, which isNewVersion reads back through isShowBySP.
 */
package com.calvodor.app.rxutil;

import com.calvodor.app.UbiApplication;
import com.calvodor.util.SharedPreferencesUtil;

public class RxForNewVersion extends RxBusEventBase {

    public RxForNewVersion(boolean isShow) {
        super(isShow);
        setNewVersion(isShow);
    }

    public static boolean isNewVersion(){
        return isShowBySP("Login", "SP_IsNewVersion");
    }

    public static void setNewVersion(boolean newVersion) {
        SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "Login", "SP_IsNewVersion", newVersion);
    }
}
