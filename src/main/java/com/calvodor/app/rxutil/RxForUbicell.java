/*
 * Badge event on RxForList whose savePointPosition is empty, so constructing it with a position
 * stores no preference.
 */
package com.calvodor.app.rxutil;

public class RxForUbicell extends RxForList {
    public static final int ITEM_ALL = -1;
    public static final int ITEM_NEWVERSION = 4;

    public RxForUbicell(int mode) {
        super(mode);
    }

    public RxForUbicell(boolean isShow, int position) {
        super(isShow, position);
    }

    @Override
    public void savePointPosition(boolean isShow, int position) {}
}
