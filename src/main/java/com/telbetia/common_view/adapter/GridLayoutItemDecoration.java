/*
 * Draws dividers mSize pixels thick in mColor between the items of a RecyclerView laid out with
 * GridLayoutManager. getItemOffsets reserves space to the right of and below each item according
 * to its column. onDraw then fills rectangles using the vertical or horizontal routine chosen by
 * mOrientation. getSpanCount throws IllegalArgumentException for any other layout manager, so
 * offsets and vertical drawing only work in a grid.
 */
package com.telbetia.common_view.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * {@link RecyclerView}的Divider
 * 该类已经继承了{@link RecyclerView.ItemDecoration}，
 * 使用方法和普通的{@link RecyclerView.ItemDecoration}
 * 适配一样。
 */
public class GridLayoutItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Only these two orientation values are accepted by setOrientation.
     */
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * The default thickness is 2 pixels and the default color is a light gray.
     */
    public static final int DEFAULT_SIZE = 2;
    public static final int DEFAULT_COLOR = Color.parseColor("#C8C8C8");

    private final Paint mPaint;
    private int mColor;
    private int mSize;
    private int mOrientation;

    public GridLayoutItemDecoration(Context context, int orientation) {
        this(context, orientation, DEFAULT_COLOR, DEFAULT_SIZE);
    }

    public GridLayoutItemDecoration(Context context, int orientation, int color) {
        this(context, orientation, color, DEFAULT_SIZE);
    }

    public GridLayoutItemDecoration(Context context, int orientation, int color, int size) {
        // The orientation is validated before any other field is set, so an invalid value makes
        // the constructor throw IllegalArgumentException.
        setOrientation(orientation);
        mPaint = new Paint();
        mColor = color;
        mSize = size;
        mPaint.setColor(mColor);
    }

    public void setColor(@ColorInt int color) {
        mColor = color;
        mPaint.setColor(mColor);
    }

    public void setSize(int size) {
        // The new size affects item offsets only at the next layout pass; drawing picks it up on
        // the next draw.
        mSize = size;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        mPaint.setColor(mColor);
        final int size = mSize;
        int spanCount = getSpanCount(parent);
        final int childCount = parent.getChildCount();
        // The loop runs over the child views currently attached, so itemPosition is an index among
        // them, not an adapter position.
        for (int itemPosition = 0; itemPosition < childCount; itemPosition++) {
            final View child = parent.getChildAt(itemPosition);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the margins, so each rectangle starts just outside the margin, in
            // the space reserved by getItemOffsets.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // A child whose index + 1 divides evenly by the span count gets only a bottom line.
            // Every other child also gets a right line that runs size pixels past its bottom to
            // fill the corner. With a span count of 3, indices 2 and 5 get no right line.
            if ((itemPosition + 1) % spanCount == 0) {
                canvas.drawRect(left, bottom, right, bottom + size, mPaint);
            } else {
                canvas.drawRect(left, bottom, right, bottom + size, mPaint);
                canvas.drawRect(right, top, right + size, bottom + size, mPaint);
            }
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        mPaint.setColor(mColor);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin;
            // Even child indices get a bottom line shortened by size, plus a right line inside the
            // item's right edge that starts 1 pixel above its top. Odd indices get a full-width
            // bottom line only.
            if (i % 2 == 0) {
                canvas.drawRect(left, bottom - mSize, right - mSize, bottom, mPaint);
                canvas.drawRect(right - mSize, top - 1, right, bottom, mPaint);
            } else {
                canvas.drawRect(left, bottom - mSize, right, bottom, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Uses the layout position. Example with a span count of 2 in vertical mode: position 1
        // gets (0, 0, 0, size) and position 2 gets (0, 0, size, size).
        int itemPosition = layoutParams.getViewLayoutPosition();
        int spanCount = getSpanCount(parent);
        if (mOrientation == VERTICAL_LIST) {
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.set(0, 0, 0, mSize);
            } else {
                outRect.set(0, 0, mSize, mSize);
            }
        } else {
            // In horizontal mode every item whose position + 1 is a multiple of the span count
            // gets right space only; all others get right and bottom space.
            if ((itemPosition + 1) % spanCount == 0) {
                outRect.set(0, 0, mSize, 0);
            } else {
                outRect.set(0, 0, mSize, mSize);
            }
        }
    }

    /**
     * Only a GridLayoutManager supplies a span count; any other layout manager throws.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            return gridLayoutManager.getSpanCount();
        } else {
            throw new IllegalArgumentException("只有GridLayoutManager才可以使用该Divider");
        }
    }
}
