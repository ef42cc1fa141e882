/*
 * RxForList event with an empty savePointPosition, so neither constructor writes any preference.
 */
package com.calvodor.app.rxutil;

public class RxForZJTX extends RxForList {
    public RxForZJTX(int mode) {super(mode);}
    public RxForZJTX(boolean isShow, int position){super(isShow, position);}

    @Override
    public void savePointPosition(boolean isShow, int position) {}

}
