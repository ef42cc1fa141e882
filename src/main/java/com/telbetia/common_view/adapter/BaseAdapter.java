/*
 * A RecyclerView adapter base that keeps its own list of beans. setList replaces the contents,
 * getList hands out a copy, and onBindViewHolder writes each position and bean into a BaseHolder.
 * Creating view holders is left to subclasses.
 */
package com.telbetia.common_view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler 适配器，对原始{@link RecyclerView.Adapter}
 * 的使用进行了精简。
 */
public abstract class BaseAdapter<Bean> extends RecyclerView.Adapter implements Adapter<Bean> {
    protected final String TAG = "jun_yue";
    protected final List<Bean> mList;

    public BaseAdapter() {
        mList = new ArrayList<>();
    }

    @Override
    public void setList(@Nullable List<Bean> list) {
        // A null argument leaves the list empty. This method does not notify, so callers must call
        // notifyDataSetChanged afterwards.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public List<Bean> getList() {
        // Returns a copy, so changes the caller makes do not affect the adapter's rows.
        return new ArrayList<>(mList);
    }

    public void remove(Bean bean) {
        // indexOf matches by equals and only the first match is removed. A bean that is not in the
        // list changes nothing.
        int position = mList.indexOf(bean);
        if (position >= 0) {
            notifyItemRemoved(position);
            mList.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BaseHolder) {
            BaseHolder baseHolder = (BaseHolder) holder;
            baseHolder.mPosition = position;
            baseHolder.bean = mList.get(position);
        }
    }
}
