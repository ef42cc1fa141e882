/*
 * Inflates a layout resource for a parent view without attaching it, so the parent's layout
 * parameters apply to the new view's root.
 */
package com.telbetia.common_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a row layout for a parent without attaching it.
 */
public class ToViewUtils {

    public static View toView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }
}
