/*
 * Badge event type with nothing of its own beyond RxBusEventBase.
 */
package com.calvodor.app.rxutil;

public class RxForSendPassCardFrag extends RxBusEventBase {
    public RxForSendPassCardFrag(boolean isShow) { super(isShow); }
}
