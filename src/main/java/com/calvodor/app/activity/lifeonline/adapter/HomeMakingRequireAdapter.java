/*
 * Shows subdivision options as a name beside a checkbox and writes each checkbox change straight
 * into that option's check flag. The owner supplies the list with setData and reads the selections
 * back through getDate. getDate returns the same list object that the flags were written into.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingSubdivideBean;

import java.util.ArrayList;
import java.util.List;

public class HomeMakingRequireAdapter extends RecyclerView.Adapter{
    private List<HomeMakingSubdivideBean> mList = new ArrayList<>();
    private OnItemClick mOnItemClick;
    public HomeMakingRequireAdapter(OnItemClick onItem) {
        mOnItemClick = onItem;
    }
    /**
     * Adopts the caller's list by reference, so the check flags the user sets are visible in that
     * same list.
     */
    public void setData(List<HomeMakingSubdivideBean> list){
        if (mList != null && mList.size() > 0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life_online_home_making_my_require, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        final HomeMakingSubdivideBean bean = mList.get(position);
        // A null name skips setting the text.
        if (bean.getName() != null){
            itemHolder.tv_item_name.setText(bean.getName());
        }
        // The old listener is removed before the checkbox state is set from the bean, so a
        // recycled view does not write its previous state into the new position.
        itemHolder.cb_check_item.setOnCheckedChangeListener(null);
        itemHolder.cb_check_item.setChecked(bean.isCheck());
        itemHolder.cb_check_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the new state into the option at the bound position, so getDate reflects
                // the box without any separate save step.
                mList.get(position).setCheck(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        // setData must receive a non-null list, since the size is read here without a null check.
        return mList.size();
    }

    /**
     * Returns the live list, not a copy, with each option's current check flag as set from the
     * checkboxes.
     */
    public List<HomeMakingSubdivideBean> getDate() {
        return mList;
    }
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_check_item;
        private TextView tv_item_name;
        public MyViewHolder(View itemView) {
            super(itemView);
            cb_check_item = itemView.findViewById(R.id.cb_check_item);

            tv_item_name = itemView.findViewById(R.id.tv_item_name);
        }
    }

    public interface OnItemClick {
        void onItemClick();
    }
}
