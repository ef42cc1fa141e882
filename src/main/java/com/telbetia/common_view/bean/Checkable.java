/*
 * Contract for an item whose checked flag can be read and set.
 */
package com.telbetia.common_view.bean;

public interface Checkable {

    boolean isChecked();

    void setChecked(boolean checked);
}
