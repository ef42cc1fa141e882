/*
 * An adapter for a two-level list in which group rows expand in place to show their children.
 * mList is the flat list of rows on screen. toGroupList turns the caller's beans into the starting
 * entries, expanding a group splices its getList children in directly after it, and collapsing
 * removes them again. Each entry reports its own view type: ITEM_GROUP rows get group holders and
 * a click listener that toggles expansion, and every other type gets child holders. Subclasses
 * supply the conversion, holder creation and binding.
 */
package com.telbetia.common_view.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandAdapter<ExpandBean extends ExpandAdapter.Expand, Bean> extends RecyclerView.Adapter implements Adapter<Bean> {
    /**
     * View type that marks an entry as a group; any other value is treated as a child.
     */
    public static final int ITEM_GROUP = 1;
    protected List<ExpandBean> mList = new ArrayList<>();

    @Override
    public final void setList(@Nullable List<Bean> list) {
        mList.clear();
        // The list is passed on unchanged, even when it is null, so toGroupList must handle null.
        // setList itself does not notify.
        List<ExpandBean> expandList = toGroupList(list);
        mList.addAll(expandList);
    }

    protected abstract List<ExpandBean> toGroupList(List<Bean> list);

    @Override
    public List<Bean> getList() {
        List<Bean> list = new ArrayList<>();
        list.addAll((List<Bean>) (List) mList);
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_GROUP) {
            return onCreateGroupViewHolder(parent, viewType);
        } else {
            return onCreateChildViewHolder(parent, viewType);
        }
    }

    protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExpandBean bean = mList.get(position);
        if (bean.getViewType() == ITEM_GROUP) {
            // The listener is set again on every bind and captures the bean rather than the
            // position, so it still toggles the right group after rows shift.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.isExpand()) {
                        setGroupCollapsed(bean);
                    } else {
                        setGroupExpanded(bean);
                    }
                }
            });
            onBindGroupViewHolder(holder, position);
        } else {
            onBindChildViewHolder(holder, position);
        }
    }

    protected abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public final int getItemViewType(int position) {
        return mList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void setGroupExpanded(ExpandBean bean) {
        bean.setExpand(true);
        // Example: a group at index 2 with 3 children puts them at indices 3 to 5 and moves every
        // later row down by 3.
        int position = mList.indexOf(bean);
        // The child list is cast to ExpandBean, so children must be entries of the same kind as
        // the rows in mList.
        List<ExpandBean> list = (List<ExpandBean>) bean.getList();
        if (list != null && list.size() > 0) {
            mList.addAll(position + 1, list);
            notifyItemRangeInserted(position + 1, list.size());
        }
    }

    private void setGroupCollapsed(ExpandBean bean) {
        bean.setExpand(false);
        List<ExpandBean> list = (List<ExpandBean>) bean.getList();
        int position = mList.indexOf(bean);
        if (list != null && list.size() != 0) {
            // Only the run of children directly after this group is removed.
            mList.subList(position + 1, position + 1 + list.size()).clear();
            notifyItemRangeRemoved(position + 1, list.size());
        }
    }

    /**
     * What each row exposes: its view type, its expanded flag and its child entries.
     */
    public interface Expand {
        int getViewType();

        boolean isExpand();

        void setExpand(boolean isExpand);

        List<? extends Expand> getList();
    }
}
