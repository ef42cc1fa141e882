/*
 * Base RecyclerView adapter that keeps the row list and leaves holder creation to subclasses. Each
 * bind hands the holder its position through DefaultRecyclerHolder.setData, and setDatas runs a
 * subclass hook before every row is refreshed.
 */
package com.calvodor.app.adapter.recycleradapter.baseitem;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class DefaultRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> datas;
    protected Context context;

    protected DefaultRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * The old list is cleared before the swap, so a caller still holding it sees it emptied. The
     * hook runs before notifyDataSetChanged, so derived state is ready when rows rebind.
     */
    public void setDatas(List<T> datas) {
        // 传入同一个列表时不能清空，否则新数据也会被清掉
        if (this.datas != null && this.datas != datas) {this.datas.clear();}
        this.datas = datas;
        doSomethingAfterSetData();
        notifyDataSetChanged();
    }

    protected abstract void doSomethingAfterSetData();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DefaultRecyclerHolder holder = getDefaultRecyclerHolder(parent, viewType);
        return holder;
    }

    public abstract DefaultRecyclerHolder getDefaultRecyclerHolder(ViewGroup parent, int viewType);
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DefaultRecyclerHolder) holder).setData(position, datas);
    }

    private void setOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or setDatas makes this throw.
        return datas.size();
    }
}
