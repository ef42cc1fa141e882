/*
 * Lists reminder messages for unpaid charges in a RecyclerView, one row per
 * PsManagerRemindListBean showing its creation time, reminder type and description. setData
 * replaces the held list and redraws, and onBindViewHolder reads the bean at each position. Rows
 * have no tap handling.
 */
package com.calvodor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PsManagerRemindListBean;

import java.util.ArrayList;
import java.util.List;

public class PsManagerRemindPayMsgAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so the row count is 0 until setData is called.
     */
    private List<PsManagerRemindListBean> mList = new ArrayList<>();

    /**
     * Clears the old list before taking a different one; a caller that still holds the old list sees
     * it emptied. Null is accepted and gives an empty list.
     */
    public void setData(List<PsManagerRemindListBean> mData) {
        if (mList != null && mList != mData && mList.size() > 0) {
            mList.clear();
        }
        mList = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_ps_payment_remind_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        PsManagerRemindListBean remindListBean = mList.get(position);
        // A null time or description leaves the view's current text in place rather than clearing
        // it.
        if (remindListBean.getGmtCreate() != null) {
            viewHolder.tv_time.setText(remindListBean.getGmtCreate());
        }
        // Only a payType of 0 writes a type label (自动催缴). Any other value leaves the label as it
        // already was.
        if (remindListBean.getPayType()==0){
            viewHolder.tv_type.setText("自动催缴");
        }
        if (remindListBean.getDescContent()!=null){
            viewHolder.tv_detail.setText(remindListBean.getDescContent());
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time,tv_type,tv_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            tv_type=(TextView)itemView.findViewById(R.id.tv_type);
            tv_detail=(TextView)itemView.findViewById(R.id.tv_detail);
        }
    }
}
