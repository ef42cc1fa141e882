/*
 * Draws divider lines over a GridView's visible cells after the grid has drawn its children. For
 * each visible child it draws a horizontal line near the cell bottom. Even-indexed children also
 * get a vertical line on their right edge. The line colour comes from the divider colour resource,
 * and the vertical offset uses 1dp converted to pixels.
 */
package com.telbetia.common_view.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;

import com.telbetia.common_view.R;

/**
 * 类似GirdView这种的，横着分割线，竖着也要分割线，ListView是这样的但GirdView不是
 *
 */
public class DividerGridView extends GridView {

    public DividerGridView(Context context) {
        super(context);
    }

    public DividerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View localView = getChildAt(0);
        // With no visible child there is nothing to draw. This also avoids dividing by the width
        // of a missing first cell.
        if (localView == null)
            return;
        int width = getWidth();
        int columnCount = width / localView.getWidth();
        int childCount = getChildCount();
        System.out.println("子view的总数childCount==" + childCount);
        Paint localPaint;
        localPaint = new Paint();

        // For example, at density 2.0 this gives 2 pixels. The cast truncates any fractional
        // result.
        int dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());  //将1dp转换成像素值
        localPaint.setTextSize(dp1);
        localPaint.setColor(getContext().getResources().getColor(R.color.divider));
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // Each line's y is raised above the cell bottom by i/2 (integer division) plus dp1.
            // For example, i=4 with dp1=2 draws at bottom-4. Even indexes also get the right-edge
            // line from that y up to the cell top.
            if ((i % 2) == 0) { //双数
                canvas.drawLine(cellView.getLeft(), cellView.getBottom() - (float) Math.floor(i / 2) - dp1, cellView.getRight(), cellView.getBottom() - (float) Math.floor(i / 2) - dp1, localPaint);
                canvas.drawLine(cellView.getRight(), cellView.getBottom() - (float) Math.floor(i / 2) - dp1, cellView.getRight(), cellView.getTop(), localPaint);
            } else {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom() - (float) Math.floor(i / 2) - dp1, cellView.getRight(), cellView.getBottom() - (float) Math.floor(i / 2) - dp1, localPaint);
            }
        }
    }
}
