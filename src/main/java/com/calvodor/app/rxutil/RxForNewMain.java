/*
 * Event with a mode fixed at construction, plus mutable info text, a show flag and a side value
 * read and written through getL_F and setL_F.
 */
package com.calvodor.app.rxutil;

public class RxForNewMain {
//    LR
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int L_R = 3;

    private String info;
    /**
     * Compared with LEFT, RIGHT and L_R; any int is accepted, and it defaults to 0, which matches
     * none of them.
     */
    private int LR;
    private int mode;
    private boolean isShow;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }


    public RxForNewMain(int mode) {
        setMode(mode);
    }

    public int getL_F() {
        return LR;
    }

    public void setL_F(int LR) {
        this.LR = LR;
    }

    public int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
