/*
 * Badge event carrying an rxType int; left unset it is 0, which equals the refresh constant rather
 * than killself.
 */
package com.calvodor.app.rxutil;

public class RxForNewDoorActivity extends RxBusEventBase{
    public static final int refresh = 0;
    public static final int killself = 1;
    private int rxType;

    public RxForNewDoorActivity(boolean isShow) {
        super(isShow);
    }

    public int getRxType() {
        return rxType;
    }

    public void setRxType(int rxType) {
        this.rxType = rxType;
    }

}
