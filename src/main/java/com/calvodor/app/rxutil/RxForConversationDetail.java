/*
 * Badge event type that adds nothing to RxBusEventBase beyond its own class.
 */
package com.calvodor.app.rxutil;

public class RxForConversationDetail extends RxBusEventBase {
    public RxForConversationDetail(boolean isShow) { super(isShow); }
}
