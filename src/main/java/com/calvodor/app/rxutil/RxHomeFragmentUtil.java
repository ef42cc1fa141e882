/*
 * Static shortcuts that build an RxForHomeFrag for one item, which saves the badge state as it is
 * built, and then post it on RxBus.
 */
package com.calvodor.app.rxutil;

public class RxHomeFragmentUtil {

    public static void ShowPoints_ITEM_ZJTX(boolean isShow) {
        RxForHomeFrag rxBean = new RxForHomeFrag(isShow, RxForHomeFrag.ITEM_ZJTX);
        RxBus.getInstance().post(rxBean);
    }

    public static void ShowPoints_ITEM_PASSCARD(boolean isShow) {
        RxForHomeFrag rxBean = new RxForHomeFrag(isShow, RxForHomeFrag.ITEM_PASSCARD);
        RxBus.getInstance().post(rxBean);
    }

    public static void ShowPoints_ITEM_ALARM(boolean isShow, int alarmType) {
        // alarmType is used as the position, so only ITEM_DEVICE (4) or ITEM_DOOR (5) save a
        // preference.
        RxForHomeFrag rxBean = new RxForHomeFrag(isShow, alarmType);
        RxBus.getInstance().post(rxBean);
    }
}
