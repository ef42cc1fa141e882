/*
 * Shows a history log as a RecyclerView list whose first row is a fixed header and whose later
 * rows each show one Log entry. Every adapter position is shifted by one against mData:
 * getItemCount adds the header, and onBindViewHolder reads mData at position minus one. Bound rows
 * show the time and a usage figure whose unit depends on the entry type, or three grade values for
 * type 3.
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
import com.calvodor.app.entity.TopUpBean;

import java.util.List;

public class DeviceHisAdapter extends RecyclerView.Adapter {


    /**
     * Null until setData; the header row is still counted then.
     */
    List<EleDeviceHisBean.Log> mData;
    private MyViewHolder firstView = null;
    Context context;
    private OnItemClickListener clickListener;


    public DeviceHisAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setData(List<EleDeviceHisBean.Log> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<EleDeviceHisBean.Log> getDate() {
        return mData;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个自定义的ViewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_device_his, null);

        // Set by hand because inflating with a null parent drops the layout's root layout params.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MyViewHolder myholder = (MyViewHolder) holder;

        // the first row is the header
        if (position == 0) {
            // The header only gets its grey background; the return keeps it from reading mData,
            // which has no entry for position 0.
            myholder.ly_item.setBackground(context.getResources().getDrawable(R.color.b_f7f7f7));
            firstView = myholder;
            return;
        }

        // Position 1 maps to mData index 0, e.g. with three logs, positions 1 to 3 read indices 0
        // to 2.
        EleDeviceHisBean.Log bean = mData.get(position - 1);
        myholder.tv_time.setText(bean.getTime());
        // Types 1 and 2 append a unit to the used amount; type 3 hides tv_num and shows the three
        // grade fields instead.
        if(bean.getType()==1){
            myholder.tv_num.setText(bean.getUseData() +"吨");
        }else if(bean.getType()==2){
            myholder.tv_num.setText(bean.getUseData() +"度");
        }else if(bean.getType()==3){
            myholder.tv_num.setVisibility(View.GONE);
            myholder.tv_down.setVisibility(View.VISIBLE);
            myholder.tv_mid.setVisibility(View.VISIBLE);
            myholder.tv_up.setVisibility(View.VISIBLE);
            myholder.tv_down.setText(bean.getLowGrade());
            myholder.tv_mid.setText(bean.getMidGrade());
            myholder.tv_up.setText(bean.getHighGrade());
        }
        myholder.ly_item.setBackground(context.getResources().getDrawable(R.color.white));

    }

    @Override
    public int getItemViewType(int position) {
        // the header row uses its own view type so its holder is never shared with data rows
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One more than the number of logs so the header is included; with no data only the header
        // shows.
        return mData == null ? 1 : mData.size()+1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_down,tv_mid,tv_up,tv_time,tv_num;
        LinearLayout ly_item;

        public MyViewHolder(View view) {
            super(view);
            tv_down = (TextView) view.findViewById(R.id.tv_down);
            tv_mid = (TextView) view.findViewById(R.id.tv_mid);
            tv_up = (TextView) view.findViewById(R.id.tv_up);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            ly_item = (LinearLayout) view.findViewById(R.id.ly_item);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(TopUpBean bean);
    }
}
