/*
 * Standalone event holding a single mode fixed at construction, with no setter.
 */
package com.calvodor.app.rxutil;

public class RxForWYGGActivity {
    private int mode;

    public RxForWYGGActivity(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
