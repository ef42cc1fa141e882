/*
 * Provides one static helper that builds the adapter's first item view and measures the height it
 * wants.
 */
package com.calvodor.widget;

import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

public class WidgetUtils {
    // 测量Gridview某一项view的高度
    public static int getGridViewItemHight(Adapter adapter, GridView gridView) {
        // 获取item
        View item = adapter.getView(0, null, gridView);
        // Both specs of 0 mean UNSPECIFIED with no size, so the item measures at its content's
        // natural height. The adapter must have at least one item. A new view is built on every
        // call because convertView is null.
        item.measure(0, 0);
        return item.getMeasuredHeight();
    }
}
