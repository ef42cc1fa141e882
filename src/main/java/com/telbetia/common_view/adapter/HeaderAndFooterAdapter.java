/*
 * Extends BaseAdapter to place header views before the bean rows and footer views after them.
 * Positions run from the headers, through the real items, to the footers. View types encode a
 * header index as 100000 + i and a footer index as 200000 + j, so onCreateViewHolder can wrap the
 * stored view in a plain holder. Subclasses create and bind the real rows, which they receive with
 * positions reduced by the header count.
 */
package com.telbetia.common_view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderAndFooterAdapter<Bean> extends BaseAdapter<Bean> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private final List<View> mHeaderViewList = new ArrayList<>();
    private final List<View> mFooterViewList = new ArrayList<>();

    @Override
    public final int getItemCount() {
        return getRealItemCount() + mHeaderViewList.size() + mFooterViewList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        if (isHeaderView(position)) {
            // Example with 2 headers, 5 items and 1 footer: there are 8 rows, position 1 has type
            // 100001, position 7 has type 200000 + (7 - 5 - 2) = 200000, and position 3 is a real
            // row bound as position 1.
            return BASE_ITEM_TYPE_HEADER + position;
        } else if (isFootView(position)) {
            return BASE_ITEM_TYPE_FOOTER + (position - getRealItemCount() - mHeaderViewList.size());
        }
        return getRealViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are checked first because footer types are also at least the header base. Real
        // view types must stay below 100000 to reach onCreateRealViewHolder.
        if (viewType >= BASE_ITEM_TYPE_FOOTER) {
            @SuppressWarnings("All")final View view = mFooterViewList.get(viewType - BASE_ITEM_TYPE_FOOTER);
            return new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType >= BASE_ITEM_TYPE_HEADER) {
            @SuppressWarnings("All")final View view = mHeaderViewList.get(viewType - BASE_ITEM_TYPE_HEADER);
            return new RecyclerView.ViewHolder(view) {
            };
        } else {
            return onCreateRealViewHolder(parent, viewType);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateRealViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not bound; their views are shown as they were added.
        // BaseAdapter.onBindViewHolder is not called here, so BaseHolder fields are set only if
        // the subclass sets them.
        if (!isHeaderView(position) && !isFootView(position)) {
            onBindRealViewHolder(holder, position - mHeaderViewList.size());
        }
    }

    protected void onBindRealViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void addHeaderView(View view) {
        // Adding a header or footer does not notify the adapter.
        mHeaderViewList.add(view);

    }

    public void addFooterView(View view) {
        mFooterViewList.add(view);
    }

    protected int getRealItemCount() {
        // The number of real rows is the size of the bean list.
        return super.getItemCount();
    }

    protected int getRealViewType(int position) {
        // By default every real row shares view type 0.
        return 0;
    }

    private boolean isFootView(int position) {
        return position >= mHeaderViewList.size() + getRealItemCount();
    }

    private boolean isHeaderView(int position) {
        return position < mHeaderViewList.size();
    }
}
