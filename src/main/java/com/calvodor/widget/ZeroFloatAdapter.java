/*
 * Supplies ten wheel labels, ".0" through ".9", one per index, for picking a single decimal digit.
 */
package com.calvodor.widget;

import android.content.Context;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ZeroFloatAdapter extends AbstractWheelTextAdapter{

    // Default values
    private int minValue = 0;
    private int maxValue = 9;

    public ZeroFloatAdapter(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Indexes outside 0 to 9 give null. Inside that range the index is the digit itself, so
        // index 7 shows ".7".
        if (index >= 0 && index < getItemsCount()) {
            return "." + index;
        }
        return null;
    }
    @Override
    public int getItemsCount() {
        // With the default values this is 9 - 0 + 1 = 10 items.
        return this.maxValue - this.minValue + 1;
    }
}
