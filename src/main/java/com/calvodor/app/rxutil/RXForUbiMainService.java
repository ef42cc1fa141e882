/*
 * Event holding a single int mode that is set once in the constructor and read through getMode.
 */
package com.calvodor.app.rxutil;

public class RXForUbiMainService {
    private int mode;

    public RXForUbiMainService(int mode) {
        setMode(mode);
    }

    public int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }
}
