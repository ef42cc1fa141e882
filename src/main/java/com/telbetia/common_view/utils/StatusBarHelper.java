/*
 * Lays an activity's content out beneath the status bar and colours the bar. An optional view is
 * pushed down by the bar's height so it does not sit under the bar.
 */
package com.telbetia.common_view.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen draw under the status bar.
 */
public class StatusBarHelper {

    /**
     * Makes the status bar show the given colour (0: transparent) over the content, which is laid
     * out under it; a given titleView is padded down by the bar's height.
     */
    public static void setStatusTransparent(Activity activity, View titleView, int color) {
        // Window.setStatusBarColor() exists only from API 21, so older devices are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // A translucent-status flag would keep the system scrim over the bar, and without
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the colour set below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
        if (titleView != null) {
            // The height is added to the existing padding on every call, so calling this twice for
            // one view pads it twice.
            titleView.setPadding(titleView.getPaddingLeft(),
                    titleView.getPaddingTop() + getStatusBarHeight(activity),
                    titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier() returns 0 when the framework has no such dimen; the height then counts
        // as 0 and the padding stays as it was.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
