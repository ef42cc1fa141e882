/*
 * Adds a top gap of space pixels above list items except the leading ones: with isSpace true only
 * position 0 gets no gap, with it false positions 0 to 3 get none.
 */
package com.vallavel.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;
    private boolean isSpace;

    public SpaceItemDecoration(int space, boolean isSpace) {
        this.space = space;
        this.isSpace = isSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildLayoutPosition(view) == 0 && isSpace) {
            outRect.top = 0;
        } else if (!isSpace && parent.getChildLayoutPosition(view) < 4) {
            // Example: space 10, isSpace false, position 3 gives top 0, and position 4 gives top
            // 10.
            outRect.top = 0;
        } else {
            outRect.top = space;
        }
    }
}
