/*
 * Static helpers for badge events: showPoint switches a view between VISIBLE and GONE, and unSub,
 * when its flag is true, starts a thread that later passes the given key to RxBus unSubscribe.
 */
package com.calvodor.app.rxutil;

import android.view.View;

public class PointUtil {
    public static void showPoint(View v, boolean show) {
        if (show)
            v.setVisibility(View.VISIBLE);
        else
            v.setVisibility(View.GONE);
    }

    public static void unSub(final Object o, boolean isUnSub) {
        if (isUnSub) {
            // unsubscribe on a background thread after a short delay
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Sleeps 3000 ms first; if the thread is interrupted during the sleep, the
                        // unsubscribe is skipped.
                        Thread.sleep(3000);
                        RxBus.getInstance().unSubscribe(o);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
