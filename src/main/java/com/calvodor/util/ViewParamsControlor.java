/*
 * Changes a view's existing LayoutParams in place and sets them back so the parent lays the view
 * out again, and measures a view without limits.
 */
package com.calvodor.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets and measures view sizes.
 */
public class ViewParamsControlor {

    /** Sets the view's height in pixels. */
    public void settParamsH(View view, int h) {
        // getLayoutParams is null until the view has params or a parent, so these setters need a
        // view that already has params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = h;
        view.setLayoutParams(params);
    }

    /** Sets the view's width and height in pixels. */
    public void settParamsMaxWH(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    /** The height the view takes at its own size. */
    public int getViewHeight(View view) {
        // Both specs are UNSPECIFIED, so the height ignores any size the parent would offer.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
