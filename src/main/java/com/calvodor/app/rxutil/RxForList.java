/*
 * Abstract badge event built in one of two ways: by mode alone, with the badge off and position 0,
 * or by show flag and position, which calls the subclass's savePointPosition and then sets mode to
 * 1.
 */
package com.calvodor.app.rxutil;

public abstract class RxForList extends RxBusEventBase {
    private int position;
    private int mode;
    private boolean noticeMain;

    public RxForList(int mode) {
        super(false);
        setMode(mode);
        noticeMain = true;
    }

    public RxForList(boolean show, int position) {
        super(show);
        // Called from the constructor, so an override runs before subclass field initializers and
        // before mode and position here are set.
        savePointPosition(show, position);
        setMode(1);
        this.position = position;
        noticeMain = true;
    }

    public int getPosition() {
        return position;
    }

    public int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isNoticeMain() {
        return noticeMain;
    }

    public void setNoticeMain(boolean noticeMain) {
        this.noticeMain = noticeMain;
    }

    public abstract void savePointPosition(boolean isShow, int position);
}
