/*
 * Adds no behaviour to SlideDeleteView; its two constructors pass through so rows can be created
 * in code or inflated from a layout.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Swipe row of the comment list (CommunityDynamicDetailAdapter): the delete action is the row's
 * slide-out menu, as in SlideDeleteView.
 */
public class SwipeItemLayout extends SlideDeleteView {

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
