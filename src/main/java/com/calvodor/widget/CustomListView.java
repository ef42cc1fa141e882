/*
 * Replaces the height limit its parent gives with a very large AT_MOST size, so the list measures
 * all of its rows and reports their total height.
 */
package com.calvodor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows, for lists inside a scrolling page.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Turns the fast-scroll index thumb on or off. */
    public void setIndexScrollEnabled(boolean enabled) {
        setFastScrollEnabled(enabled);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The value is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; the incoming height spec is ignored, so the list is as tall as its content.
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
