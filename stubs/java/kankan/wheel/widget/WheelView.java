/*
 * Stand-in for the kankan wheel library's WheelView (android-wheel, not served): a plain view that
 * shows its adapter's current item; a tap moves to the next one (around the end when cyclic).
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A TextView moved by taps, unlike android-wheel's WheelView, a View that scrolls by drag and
 * fling.
 */
public class WheelView extends TextView {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(currentItem + 1);
            }
        });
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        currentItem = 0;
        show();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item; out of range it wraps when cyclic and stops at the ends otherwise. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Clamps to the nearest end, unlike android-wheel's WheelView, which ignores an
            // out-of-range index when not cyclic.
            index = Math.max(0, Math.min(count - 1, index));
        }
        int old = currentItem;
        currentItem = index;
        show();
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void show() {
        setText(adapter == null ? null : adapter.text(currentItem));
    }
}
