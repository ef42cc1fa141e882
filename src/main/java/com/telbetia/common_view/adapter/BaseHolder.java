/*
 * A view holder that carries the bound bean and its position, both filled in by
 * BaseAdapter.onBindViewHolder.
 */
package com.telbetia.common_view.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder<JavaBean> extends RecyclerView.ViewHolder {
    public JavaBean bean;
    public int mPosition;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    protected View findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
