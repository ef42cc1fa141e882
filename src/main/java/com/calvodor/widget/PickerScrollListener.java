/*
 * Callback type with a single onScroll method that takes no arguments and returns nothing.
 */
package com.calvodor.widget;

public interface PickerScrollListener {

    public void onScroll();
}
