/*
 * Filters clicks by elapsed time and passes only the accepted ones to the subclass's
 * onNoDoubleClick().
 */
package com.telbetia.common_view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets through one click per second, so a quick second tap does nothing.
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_DELAY = 1000;
    /**
     * Starting at -MIN_DELAY lets the very first click through, because elapsedRealtime() is never
     * negative.
     */
    private long lastClickTime = -MIN_DELAY;

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Ignored clicks don't move lastClickTime, so taps at 5000, 5400 and 6000 ms fire at 5000
        // and 6000.
        if (now - lastClickTime >= MIN_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(view);
        }
    }

    public abstract void onNoDoubleClick(View view);
}
