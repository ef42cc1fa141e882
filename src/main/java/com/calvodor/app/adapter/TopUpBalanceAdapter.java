/*
 * Lists top-up history entries in a RecyclerView. Each row shows the log text and its creation
 * time. setData replaces the list and redraws it, and binding turns each entry's creation
 * timestamp into readable local time.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.TopUpBean;
import com.calvodor.app.entity.TopUpHisResultBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class TopUpBalanceAdapter extends RecyclerView.Adapter {

    /**
     * Stays null until setData runs; getItemCount treats that as empty.
     */
    List<TopUpHisResultBean.LogBean> mData;
    Context context;
    private OnItemClickListener clickListener;
    private TopUpBalanceAdapter.MyViewHolder lastView = null;


    public TopUpBalanceAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setData(List<TopUpHisResultBean.LogBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public List<TopUpHisResultBean.LogBean> getDate() {
        return mData;
    }

    // 创建ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent given, the row's width and height are set explicitly below.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_up_balance_adapter_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myholder = (MyViewHolder) holder;
            TopUpHisResultBean.LogBean logBean = mData.get(position);
            myholder.tv_detail.setText(logBean.getLog());
            // A new formatter is made on each bind, and it uses the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // gmtCreate must be a string of epoch milliseconds; any text that Long.parseLong
            // cannot read throws NumberFormatException during binding.
            myholder.tv_time.setText(simpleDateFormat.format(Long.parseLong(logBean.getGmtCreate())));
    }

    // 返回条目个数
    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mData == null ? 0 : mData.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_detail;

        public MyViewHolder(View view) {
            super(view);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(TopUpBean topUpBean);
    }
}
