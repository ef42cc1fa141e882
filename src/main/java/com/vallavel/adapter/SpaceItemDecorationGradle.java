/*
 * Sets a left gap of space on every item and a top gap on all but the leading items; through item,
 * the caller chooses how many leading positions skip the top gap when isSpace is false.
 */
package com.vallavel.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecorationGradle extends RecyclerView.ItemDecoration {
    private int space, item;
    private boolean isSpace;

    public SpaceItemDecorationGradle(int space, boolean isSpace, int item) {
        this.space = space;
        this.item = item;
        this.isSpace = isSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        if (parent.getChildLayoutPosition(view) == 0 && isSpace) {
            outRect.top = 0;
        } else if (!isSpace && parent.getChildLayoutPosition(view) < item) {
            outRect.top = 0;
        } else {
            outRect.top = space;
        }
    }
}
