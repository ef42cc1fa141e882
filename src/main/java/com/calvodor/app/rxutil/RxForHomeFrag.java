/*
 * Home-screen badge event whose position constructor also persists the badge state:
 * savePointPosition maps the item constant to a preference title and stores the flag in the
 * "Login" file.
 */
package com.calvodor.app.rxutil;

public class RxForHomeFrag extends RxForList {
    public static final int ITEM_ALL = -1;
    public static final int ITEM_PASSCARD = 1;
    public static final int ITEM_ZJTX = 2;
    public static final int ITEM_DEVICE = 4;
    public static final int ITEM_DOOR = 5;

    public RxForHomeFrag(int mode) {
        super(mode);
    }

    public RxForHomeFrag(boolean isShow, int position) {
        super(isShow, position);
    }

    @Override
    public void savePointPosition(boolean isShow, int position) {
        String title = "";
        if (position == ITEM_PASSCARD)
            title = "SP_RecvNewPassCard";
        else if (position == ITEM_ZJTX)
            title = "SP_IsNewMsg";
        else if (position == ITEM_DEVICE)
            title = "SP_IsDevAlarmMsg";
        else if (position == ITEM_DOOR)
            title = "SP_IsDoorAlarmMsg";

        // Positions with no title, such as ITEM_ALL (-1) or 3, leave the title empty, so nothing
        // is stored.
        if (!title.equals(""))
            saveSP("Login", title, isShow);
    }
}
