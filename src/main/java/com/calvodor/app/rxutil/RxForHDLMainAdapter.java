/*
 * Mutable event holder for adapter updates: a top-level kind (TV or music), a music sub-kind, a
 * device tag, a list position, an object list and a view, all set through plain setters with no
 * checks.
 */
package com.calvodor.app.rxutil;

import android.view.View;

import java.util.List;

public class RxForHDLMainAdapter {
    public static final int RXTYPE_TV = 1;
    public static final int RXTYPE_MUSIC = 2;
    public static final int MUSICTYPE_SONGNAME = 1;
    public static final int MUSICTYPE_SEEKBAR = 2;
    public static final int MUSICTYPE_VOL = 3;
    public static final int MUSICTYPE_LIST = 4;
    public static final int MUSICTYPE_SONG = 5;
    /**
     * Read back by both getRxTypes and getType; the setter accepts any int, not only the RXTYPE_
     * constants.
     */
    private int rxTypes;
    /**
     * Defaults to 0, which matches none of the MUSICTYPE_ values 1 to 5.
     */
    private int musicTypes;
    private int deviceTag;
    private int position;
    private List<Object> datas;
    private View v;

    public void setRxTypes(int rxTypes) {
        this.rxTypes = rxTypes;
    }

    public int getRxTypes() {
        return rxTypes;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setV(View v) {
        this.v = v;
    }

    public View getV() {
        return v;
    }

    public int getType() {
        return rxTypes;
    }

    public void setDatas(List<Object> datas) {
        this.datas = datas;
    }

    public List<Object> getDatas() {
        return datas;
    }

    public void setDeviceTag(int deviceTag) {
        this.deviceTag = deviceTag;
    }

    public int getDeviceTag() {
        return deviceTag;
    }

    public void setMusicTypes(int musicTypes) {
        this.musicTypes = musicTypes;
    }

    public int getMusicTypes() {
        return musicTypes;
    }

}
