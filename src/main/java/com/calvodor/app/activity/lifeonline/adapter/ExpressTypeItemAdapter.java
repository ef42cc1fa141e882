/*
 * Shows a checklist of goods types in which tapping a name toggles its check mark. Because the
 * state lives on each bean, getData returns the same list with the updated flags. After every
 * toggle OnChooseItem.onChooseItem is called with no arguments, so the caller reads the selection
 * through getData. getItemCount reads the list size directly, so the list must be non-null
 * whenever the adapter is shown.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.ExpressTypeItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for goods types. The check state lives in each GoodsItem bean, and the CheckBox mirrors
 * it.
 */
public class ExpressTypeItemAdapter extends RecyclerView.Adapter {

    /**
     * Notified after each toggle, with no data about which item changed.
     */
    private OnChooseItem onChooseItem;
    private List<ExpressTypeItemBean.GoodsItem> mList = new ArrayList<>();

    public ExpressTypeItemAdapter(OnChooseItem onChooseItem) {
        this.onChooseItem = onChooseItem;
    }

    /**
     * Empties the previous list when it has items, then keeps the caller's list by reference.
     */
    public void setData(List<ExpressTypeItemBean.GoodsItem> list) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so its check flags reflect every toggle made so
     * far.
     */
    public List<ExpressTypeItemBean.GoodsItem> getData(){
        return mList;
    }


    //选择回调
    public interface OnChooseItem {
        void onChooseItem();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_express_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ExpressTypeItemBean.GoodsItem bean = mList.get(position);
        if (bean.getGoodsName() != null) {
            viewHolder.tv_item.setText(bean.getGoodsName());
        }
        // Set on every bind so a recycled CheckBox shows this item's state and not the state of
        // the item it showed before.
        viewHolder.cb_check_item.setChecked(bean.isCheck());
        // The tap target is the name text, and the handler updates the CheckBox and the bean
        // together so they stay equal.
        viewHolder.tv_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The flip is driven by the CheckBox's current state, which binding sets from the
                // bean, so a recycled view starts in step with its item.
                if (viewHolder.cb_check_item.isChecked()) {
                    viewHolder.cb_check_item.setChecked(false);
                    bean.setCheck(false);
                } else {
                    viewHolder.cb_check_item.setChecked(true);
                    bean.setCheck(true);
                }
                // Runs after the bean is updated, so a getData read inside the callback already
                // sees the new state.
                onChooseItem.onChooseItem();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return mList.size();
    }

    //ViewHodler
    private class ViewHolder extends RecyclerView.ViewHolder {

        private CheckBox cb_check_item;
        private TextView tv_item;
        private TextView mAmount;
        private TextView itemName;
        private ImageView minus;
        private ImageView plus;

        /**
         * Finds the row views once when the holder is created.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_item = itemView.findViewById(R.id.tv_item);
            cb_check_item = itemView.findViewById(R.id.cb_check_item);
            itemName = itemView.findViewById(R.id.tv_item_name);
            mAmount = itemView.findViewById(R.id.tv_amount);
            minus = itemView.findViewById(R.id.iv_minus);
            plus = itemView.findViewById(R.id.iv_add);
        }
    }
}
