/*
 * Converts dp to whole pixels: dp times the display density, plus 0.5 so the cast rounds. For
 * example, 3 dp at density 1.5 gives 5 px.
 */
package com.telbetia.common_view.utils;

import android.content.Context;

/**
 * dp to px.
 */
public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
