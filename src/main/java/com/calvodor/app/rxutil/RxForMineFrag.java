/*
 * Mine-tab badge event built on RxForList; its savePointPosition does nothing, so creating one
 * with a position persists no preference.
 */
package com.calvodor.app.rxutil;

public class RxForMineFrag extends RxForList {
    public static final int ITEM_ALL = -1;
    public static final int ITEM_UBICELL = 7;
    /**
     * Settable mode that defaults to 0, the same value as POINT_ADDFOLK_SHOW.
     */
    private int pointMode;
    public static final int POINT_ADDFOLK_SHOW = 0;
    public static final int POINT_ADDFOLK_GONE = 1;

    public RxForMineFrag(int mode){
        super(mode);
    }

    public RxForMineFrag(boolean isShow, int position){
        super (isShow, position);
    }

    @Override
    public void savePointPosition(boolean isShow, int position) {
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }
}
