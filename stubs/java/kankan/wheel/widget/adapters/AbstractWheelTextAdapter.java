/*
 * Stand-in for the kankan wheel library's text adapter (android-wheel, not served): the items a
 * WheelView shows, as text.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public abstract class AbstractWheelTextAdapter {
    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** What the WheelView shows for the item. */
    public final CharSequence text(int index) {
        return getItemText(index);
    }
}
