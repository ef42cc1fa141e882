/*
 * Flattens a list of group items, each with its own child list, into one row list for a
 * RecyclerView. A group row is followed by its child rows only while that group is expanded.
 * setList rebuilds the flat list and keeps each group's expanded state in a cache keyed by the
 * group object, so the state survives later setList calls. Tapping a group row flips its state and
 * splices its children into or out of the flat list, with matching insert or remove notifications.
 * Subclasses create and bind the two row kinds, and every position indexes the flat list.
 */
package com.telbetia.common_view.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.telbetia.common_view.bean.Spec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类--二级展开RecyclerView/适配器基类
 * <p>
 */
public abstract class RvExpandAdapter<Father, Child> extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType; onCreateViewHolder creates any type other than
     * ITEM_FATHER as a child row.
     */
    private static final int ITEM_FATHER = 1;
    private static final int ITEM_CHILD = 2;

    private final String TAG = "jue_yue";
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Flat row list backing the adapter: each group wrapper, followed by its child wrappers only
     * while it is expanded. Every position RecyclerView passes in indexes this list.
     */
    private List<ExpandBean> mList = new ArrayList<>();
    private List<Father> mFatherList;
    private Map<Father, List<Child>> mChildListMap;
    /**
     * Expanded state per group, looked up with the group's equals and hashCode, so an equal group
     * object passed to a later setList keeps its state. The other lookups in this class match
     * groups by reference.
     */
    private Map<Father, Boolean> mExpandCache = new HashMap<>();

    public RvExpandAdapter() {
    }

    /**
     * 设置新数据
     */
    public void setList(List<Father> fatherList, Map<Father, List<Child>> childListMap) {
        mFatherList = fatherList;
        mChildListMap = childListMap;

        // The flat list is rebuilt from scratch and no notify call is made here, so the caller
        // must refresh the view after this returns.
        mList.clear();
        if (fatherList != null) {
            int size = fatherList.size();
            for (int i = 0; i < size; i++) {
                Father father = fatherList.get(i);

                Boolean expandBoolean = mExpandCache.get(father);
                // A group seen for the first time starts collapsed, and storing the value back
                // records it in the cache.
                boolean isExpand = expandBoolean != null ? expandBoolean : false;
                mExpandCache.put(father, isExpand);

                ExpandBean fatherExpand = new ExpandBean(father, ITEM_FATHER);
                fatherExpand.setExpand(isExpand);

                // Every group built here gets a child list, empty when the map is null or has no
                // entry for it, so getChildList does not return null for these wrappers.
                List<ExpandBean> childList1 = new ArrayList<>();

                if (childListMap != null) {
                    List<Child> childList = childListMap.get(father);
                    if (childList != null && !childList.isEmpty()) {
                        for (Child child : childList) {
                            ExpandBean childExpand = new ExpandBean(child, ITEM_CHILD);
                            childExpand.setFather(fatherExpand);
                            childList1.add(childExpand);
                        }
                    }
                }

                fatherExpand.setChildList(childList1);

                mList.add(fatherExpand);
                if (isExpand) {
                    // Example: groups A (expanded, children a1 and a2) and B (collapsed, child b1)
                    // give the flat list A, a1, a2, B. Here b1 exists only in B's child list.
                    mList.addAll(childList1);
                }
            }
        }
    }

    /**
     * Returns a shallow copy: editing it does not change the adapter's rows, but the wrappers
     * inside are shared.
     */
    public List<ExpandBean> getList() {
        return new ArrayList<>(mList);
    }

    /**
     * Counts all children of the group, shown or not, and matches the group by reference. Returns
     * -1 if that group object has no row.
     */
    public int size(Father father) {
        for (ExpandBean expand : mList) {
            if (expand.getBean() == father) {
                return expand.getChildList().size();
            }
        }

        return -1;
    }

    /**
     * Only visible child rows are searched, so a child of a collapsed group is left untouched. The
     * child is dropped from its group's list and from the flat list, and its row is notified as
     * removed. Matching is by reference, and the log call casts the child to Spec.
     */
    public void notifyItemChildRemoved(final Child child) {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            ExpandBean expand = mList.get(i);
            if (expand.getBean() == child) {
                ExpandBean father = expand.getFather();
                List<ExpandBean> childList = father.getChildList();
                childList.remove(expand);

                mList.remove(i);
                log(String.format("移除：%s\t%s", i, ((Spec) child).getName()));
                notifyItemRangeRemoved(i, 1);
                break;

            }
        }
    }

    /**
     * Removes a group row and any child rows shown under it. Example: an expanded group at index 3
     * with two children leads to notifyItemRangeRemoved(3, 3). The group's entry in the expand
     * cache is kept.
     */
    public void notifyItemFatherRemoved(Father father) {
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            ExpandBean expand = mList.get(i);
            if (expand.getBean() == father) {
                List<ExpandBean> childList = expand.getChildList();

                mList.remove(expand);
                mList.removeAll(childList);

                // children are only shown while the group is expanded
                int count = expand.isExpand() ? childList.size() + 1 : 1;
                notifyItemRangeRemoved(i, count);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_FATHER) {
            return onCreateGroupViewHolder(parent, viewType);
        } else {
            return onCreateChildViewHolder(parent, viewType);
        }
    }

    /**
     * Each bind sets a new click listener that captures this row's wrapper, so a recycled holder
     * always toggles the group it currently shows.
     */
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ExpandBean bean = mList.get(position);
        int viewType = bean.getViewType();
        if (viewType == ITEM_FATHER) {
            Father father = bean.getBean();
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cache receives the new state before the toggle, so a later setList
                    // rebuilds with it. The group row is then rebound so the subclass can draw the
                    // new state.
                    mExpandCache.put(father, !bean.isExpand());
                    if (bean.isExpand()) {
                        setGroupCollapsed(bean);
                    } else {
                        setGroupExpanded(bean);
                    }

                    onBindGroupViewHolder(holder, father, bean.expand);
                }
            });

            onBindGroupViewHolder(holder, father, bean.expand);
            log(String.format("父类：%s\t%s", position, ((Spec) father).getName()));
        } else {
            // Child rows are bound together with their owning group, which is read through the
            // back-link set in setList.
            Child child = bean.getBean();
            ExpandBean fatherBean = bean.getFather();
            Father father = fatherBean.getBean();
            onBindChildViewHolder(holder, child, father);
            // Both log calls cast the item to Spec, so binding needs Father and Child to implement
            // it.
            log(String.format("子类：%s\t%s", position, ((Spec) child).getName()));
        }
    }

    @Override
    public final int getItemViewType(int position) {
        ExpandBean expandBean = mList.get(position);
        return expandBean.getViewType();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 创建父元素布局
     */
    protected abstract RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    /**
     * 创建子元素布局
     */
    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * 绑定子布局
     */
    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, Child child, Father father);

    /**
     * 绑定父布局
     */
    protected abstract void onBindGroupViewHolder(RecyclerView.ViewHolder holder, Father group, boolean expand);

    /**
     * 展开列表
     */
    private void setGroupExpanded(ExpandBean expand) {
        // Example: with rows A, a1, a2, B, where B holds b1, expanding B at index 3 inserts b1 at
        // index 4 and notifies one inserted row there. If the wrapper is no longer in the flat
        // list, only its flag changes.
        expand.setExpand(true);
        int indexOf = mList.indexOf(expand);
        if (indexOf == -1) {
            return;
        }
        List<ExpandBean> children = expand.getChildList();
        if (children != null && !children.isEmpty()) {
            mList.addAll(indexOf + 1, children);
            notifyItemRangeInserted(indexOf + 1, children.size());
        }
    }

    /**
     * 折叠列表
     */
    private void setGroupCollapsed(ExpandBean expand) {
        // Children sit directly after their group, so removing them frees positions indexOf + 1
        // onward, one per child. removeAll matches wrappers by reference, since ExpandBean does
        // not override equals.
        expand.setExpand(false);
        int indexOf = mList.indexOf(expand);
        if (indexOf == -1) {
            return;
        }
        List<ExpandBean> children = expand.getChildList();
        if (children != null && !children.isEmpty()) {
            mList.removeAll(children);
            notifyItemRangeRemoved(indexOf + 1, children.size());
        }
    }

    private void log(String message) {
        Log.v(TAG, message);
    }

    /**
     * Wraps one row's item together with its view type. A group wrapper holds its expanded flag
     * and its child wrappers, and a child wrapper holds a link back to its group. Only the adapter
     * can build or change one.
     */
    public static final class ExpandBean {

        private Object bean;
        private int viewType;
        private boolean expand;
        private ExpandBean father;
        private List<ExpandBean> childList;

        private ExpandBean(Object bean, int viewType) {
            this.bean = bean;
            this.viewType = viewType;
        }

        private void setExpand(boolean expand) {
            this.expand = expand;
        }

        private void setFather(ExpandBean father) {
            this.father = father;
        }

        private void setChildList(List childList) {
            this.childList = childList;
        }

        /**
         * Unchecked cast to whatever type the caller assigns the result to; a wrong target type
         * fails with ClassCastException at the call site.
         */
        @SuppressWarnings({"unchecked", "TypeParameterUnusedInFormals"})
        public <Bean> Bean getBean() {
            return (Bean) bean;
        }

        private ExpandBean getFather() {
            return father;
        }

        public List<ExpandBean> getChildList() {
            return childList;
        }

        private boolean isExpand() {
            return expand;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
