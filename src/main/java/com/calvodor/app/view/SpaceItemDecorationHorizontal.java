/*
 * Gives each item a left inset of space pixels, so neighbouring items are space apart; the other
 * sides stay zero.
 */
package com.calvodor.app.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Adds left spacing between the items of a horizontal list; with isSpace the first item stays
 * flush with the start.
 */
public class SpaceItemDecorationHorizontal extends RecyclerView.ItemDecoration {
    private int space;
    private boolean isSpace;

    public SpaceItemDecorationHorizontal(int space, boolean isSpace) {
        this.space = space;
        this.isSpace = isSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 16 and isSpace true, item 0 gets 0 and items 1 and 2 get 16; with isSpace
        // false, item 0 is inset 16 too.
        if (isSpace && parent.getChildLayoutPosition(view) == 0) {
            outRect.left = 0;
        } else {
            outRect.left = space;
        }
    }
}
