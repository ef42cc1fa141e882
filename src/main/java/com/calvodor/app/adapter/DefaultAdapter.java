/*
 * Base list adapter over a caller-owned list. getView asks the subclass for a DefaultHolader for
 * the position, binds that position's item into it, and returns the holder's view. Subclasses
 * supply only getHolder.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are DefaultHolader views: the subclass makes the holder of a position,
 * which is bound to that position's item.
 */
public abstract class DefaultAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * The caller's list itself; changes to it appear after notifyDataSetChanged.
     */
    private final List<T> datas;

    public DefaultAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty here.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A holder keeps the position it was made for, so each row gets its own. */
    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        DefaultHolader<T> holder = getHolder(position);
        holder.setData(getItem(position));
        return holder.getConvertView();
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it.
     */
    abstract DefaultHolader getHolder(int position);
}
