/*
 * Shows meter readings in a RecyclerView, one card per DeviceData entry set with setData. Each
 * bind first resets the panels to the two-panel layout, then fills the text fields according to
 * the entry's type. Types 1 and 2 show current, start and used readings with an update time, and
 * type 4 shows three grade values in the other panels. A tap on the history label hands the row's
 * entry to the OnItemClickListener supplied at construction.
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
import com.calvodor.app.entity.EleDeviceHisBean;
import com.calvodor.util.DateUtil;

import java.util.List;

public class DeviceDetailAdapter extends RecyclerView.Adapter {


    /**
     * Null until setData is called; getItemCount then reports 0.
     */
    List<EleDeviceHisBean.DeviceData> mData;
    private MyViewHolder lastView = null;
    Context context;
    private OnItemClickListener clickListener;


    public DeviceDetailAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setData(List<EleDeviceHisBean.DeviceData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<EleDeviceHisBean.DeviceData> getDate() {
        return mData;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个自定义的ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_detail_adapter, null);

        // Inflating with a null parent drops the layout's root layout params, so full width and
        // wrap-content height are set here by hand; otherwise the RecyclerView falls back to its
        // layout manager's defaults.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myholder = (MyViewHolder) holder;

        final EleDeviceHisBean.DeviceData bean = mData.get(position);
        // Visibility is reset on every bind because holders are recycled: panels 1 and 2 are shown
        // and 3 to 5 hidden, which types 1 and 2 keep and type 4 reverses.
        myholder.ly_num_1.setVisibility(View.VISIBLE);
        myholder.ly_num_2.setVisibility(View.VISIBLE);
        myholder.ly_num_3.setVisibility(View.GONE);
        myholder.ly_num_4.setVisibility(View.GONE);
        myholder.ly_num_5.setVisibility(View.GONE);
        if(bean.getType()==1){
            // The label appends the zero-based position, e.g. position 3 gives 智能水表-3(吨).
            myholder.tv_name.setText("智能水表-"+position+"(吨)");
            myholder.tv_current.setText(bean.getNowRead());
            myholder.tv_start.setText(bean.getStartRead());
            myholder.tv_total.setText(bean.getUseData());
            myholder.tv_update_time.setText(DateUtil.formatData("yyyy-MM-dd HH:mm:ss",bean.getUpdateTime()));
        }else if(bean.getType()==2){
            // Same fields as type 1; only the label and unit differ, e.g. position 0 gives
            // 智能电表-0(度).
            myholder.tv_name.setText("智能电表-"+position+"(度)");
            myholder.tv_current.setText(bean.getNowRead());
            myholder.tv_start.setText(bean.getStartRead());
            myholder.tv_total.setText(bean.getUseData());
            myholder.tv_update_time.setText(DateUtil.formatData("yyyy-MM-dd HH:mm:ss",bean.getUpdateTime()));
        }else if(bean.getType()==4){
            // Type 4 swaps the visible panels and fills the three grade values instead of the
            // readings.
            myholder.ly_num_1.setVisibility(View.GONE);
            myholder.ly_num_2.setVisibility(View.GONE);
            myholder.ly_num_3.setVisibility(View.VISIBLE);
            myholder.ly_num_4.setVisibility(View.VISIBLE);
            myholder.ly_num_5.setVisibility(View.VISIBLE);
            myholder.tv_down.setText(bean.getLowGrade());
            myholder.tv_mid.setText(bean.getMidGrade());
            myholder.tv_up.setText(bean.getHighGrade());
        }
        // bean is final so the listener captures this row's entry; the listener is replaced on
        // each bind.
        myholder.tv_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(bean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_down,tv_mid,tv_up,tv_name,tv_total,tv_current,tv_start,tv_his,tv_update_time;
        LinearLayout ly_num_1,ly_num_2,ly_num_3,ly_num_4,ly_num_5;

        public MyViewHolder(View view) {
            super(view);
            tv_down = (TextView) view.findViewById(R.id.tv_down);
            tv_mid = (TextView) view.findViewById(R.id.tv_mid);
            tv_up = (TextView) view.findViewById(R.id.tv_up);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_total = (TextView) view.findViewById(R.id.tv_total);
            tv_current = (TextView) view.findViewById(R.id.tv_current);
            tv_start = (TextView) view.findViewById(R.id.tv_start);
            tv_his = (TextView) view.findViewById(R.id.tv_his);
            tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);

            ly_num_1 = (LinearLayout) view.findViewById(R.id.ly_num_1);
            ly_num_2 = (LinearLayout) view.findViewById(R.id.ly_num_2);
            ly_num_3 = (LinearLayout) view.findViewById(R.id.ly_num_3);
            ly_num_4 = (LinearLayout) view.findViewById(R.id.ly_num_4);
            ly_num_5 = (LinearLayout) view.findViewById(R.id.ly_num_5);
        }


    }

    /**
     * Implemented by the host to receive the entry whose history label was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(EleDeviceHisBean.DeviceData bean);
    }
}
