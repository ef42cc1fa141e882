/*
 * Base event holding a badge show flag and an unsubscribe flag, plus helpers that read or write a
 * boolean in SharedPreferencesUtil through the application context, keyed by a file name and a
 * title.
 */
package com.calvodor.app.rxutil;

import com.calvodor.app.UbiApplication;
import com.calvodor.util.SharedPreferencesUtil;

public class RxBusEventBase {
    private boolean isShowPoint;
    /**
     * Starts false, and only setUnSub changes it.
     */
    private boolean isUnSub;

    public RxBusEventBase(boolean isShow) {
        setShowPoint(isShow);
    }

    public boolean isShowPoint() {
        return isShowPoint;
    }

    public void setShowPoint(boolean showPoint) {
        isShowPoint = showPoint;
    }

    public boolean isUnSub() {
        return isUnSub;
    }

    public void setUnSub(boolean unSub) {
        isUnSub = unSub;
    }

    /**
     * Static, so the stored flag can be read without building an event.
     */
    public static boolean isShowBySP(String username, String title){
        return (boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), username, title, false);
    }

    public void saveSP(String username, String title, boolean isShow){
        SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), username, title, isShow);
    }
}
