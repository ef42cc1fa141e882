/*
 * Generic click callback; the list's user picks T, the type of the item handed back.
 */
package com.telbetia.common_view.listener;

/**
 * Callback with the chosen item.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T t);
}
