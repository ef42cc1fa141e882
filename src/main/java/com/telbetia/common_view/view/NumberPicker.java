/*
 * Subclasses the platform NumberPicker without changing its behaviour. The three constructors pass
 * straight through, so it can be built in code or inflated from XML with attributes and a style.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel of the bottom picker dialog: the platform NumberPicker, usable from layouts.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
