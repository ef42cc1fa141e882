/* Stand-in for Android-PickerView's OnOptionsSelectListener (outside code, not served): told the picked option. */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** The indexes picked in the first, second and third column (this picker has one: 0 for the others). */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
