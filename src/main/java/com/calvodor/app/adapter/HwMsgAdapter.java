/*
 * Lists alarm messages in a RecyclerView, each row showing the alarm type, time and content. A
 * date header appears only at the start of each run of adjacent messages with the same date. Data
 * arrives through setList, which redraws the whole list.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.HwMsgBean;

import java.util.List;

public class HwMsgAdapter extends RecyclerView.Adapter<HwMsgAdapter.HwMsgViewHolder> {
    private Context context;
    private List<HwMsgBean> list;
    public HwMsgAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<HwMsgBean> list) {
        // Keeps the given list; a null list yields 0 items.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public HwMsgViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent but not attached, so the parent's layout params apply to the
        // row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hw_msg,viewGroup,false);
        HwMsgViewHolder hwMsgViewHolder = new HwMsgViewHolder(itemView);
        return hwMsgViewHolder;
    }

    @Override
    public void onBindViewHolder(HwMsgViewHolder hwMsgViewHolder, int i) {
        hwMsgViewHolder.alarmDate.setText(list.get(i).getDate_v());
        hwMsgViewHolder.alarmTitle.setText(list.get(i).getEmegtype());
        hwMsgViewHolder.alarmTime.setText(list.get(i).getTime_v());
        hwMsgViewHolder.alarmContent.setText(list.get(i).getCon_v());

        // The header shows on the first row and wherever the date differs from the row before. For
        // example, dates A, A, B put headers on rows 0 and 2. Equal dates group only when
        // adjacent, and the previous row's date must be non-null.
        if(i==0) hwMsgViewHolder.alarmDate.setVisibility(View.VISIBLE);
        else{
            String tempD = list.get(i-1).getDate_v();
            // Visibility is set on both branches because holders are recycled across positions.
            if(tempD.equals(list.get(i).getDate_v())) hwMsgViewHolder.alarmDate.setVisibility(View.GONE);
            else hwMsgViewHolder.alarmDate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if(list!=null&&list.size()>0)return list.size();
        return 0;
    }

    static class HwMsgViewHolder extends RecyclerView.ViewHolder {
        private TextView alarmDate ;
        private TextView alarmTitle ;
        private TextView alarmTime ;
        private TextView alarmContent ;

        public HwMsgViewHolder(View itemView) {
            super(itemView);
            alarmDate = (TextView)itemView.findViewById(R.id.alarm_date);
            alarmTitle = (TextView)itemView.findViewById(R.id.alarm_title);
            alarmTime=(TextView)itemView.findViewById(R.id.alarm_time);
            alarmContent = (TextView)itemView.findViewById(R.id.alarm_content);
        }
    }
}
