/*
 * Adapter click callback: a short click passes the row's view holder and position, and a long
 * click passes nothing.
 */
package com.vallavel.listener;

import com.vallavel.adapter.HdlModelSetAdapter;

/**
 * Function: 模式接口
 */

public interface ItemOnClickModelSetListener {
    void itemOnClick(HdlModelSetAdapter.ModelSetViewHolder holder, int position);

    void itemOnClickLong();
}
