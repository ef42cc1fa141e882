/*
 * Each call to initDatas rebuilds its only child: old content is removed, then one horizontal
 * LinearLayout receives a view from the adapter for each position, in order.
 */
package com.calvodor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calvodor.app.comunication.fragment.HorizontalScrollViewAdapter;

/**
 * A horizontal strip that shows every item of its adapter in a row.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initDatas(HorizontalScrollViewAdapter adapter) {
        // A HorizontalScrollView holds a single child, so clearing first lets initDatas run again
        // with new data.
        removeAllViews();
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, row));
        }
        addView(row);
    }
}
