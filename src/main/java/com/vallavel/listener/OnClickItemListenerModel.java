/*
 * Single-method callback that receives a nested list of integers when an item is clicked.
 */
package com.vallavel.listener;

import java.util.List;

public interface OnClickItemListenerModel {
    void onClickItem(List<List<Integer>> detail);
}
