/*
 * Badge event type with no members beyond those of RxBusEventBase.
 */
package com.calvodor.app.rxutil;

public class RxForGetPassCardFrag extends RxBusEventBase {
    public RxForGetPassCardFrag(boolean isShow) { super(isShow); }
}
