/*
 * Adds no behaviour: both constructors pass straight through to NoScrollGridView. The two-argument
 * form is the one layout inflation uses.
 */
package com.calvodor.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvodor.widget.NoScrollGridView;

/**
 * The grid of fragment_smart: a grid that takes the full height of its rows.
 */
public class MyGridView extends NoScrollGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
