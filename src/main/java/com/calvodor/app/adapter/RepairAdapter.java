/*
 * Shows property repair orders in a list, one inflated row per order with title, description,
 * appointment time, property name, cost and a status label. The owner supplies orders through
 * setList and gets row taps through the OnItemListener passed to the constructor. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag. The pay and evaluate areas share one
 * click listener, and each area carries its row position in its own tag. That listener reports
 * taps as a small map holding the position and an action type.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 物业报修adapter
 */

public class RepairAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getCount returns 0 before the first setList call.
     */
    private List<PsCommonRepairBean> beanList = new ArrayList<>();
    private Context context;
    /**
     * Receives the position/type maps built by the shared click listener.
     */
    private OnItemListener itemListener;

    public RepairAdapter(Context context, OnItemListener listener) {
        this.context = context;
        this.itemListener = listener;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setList(List<PsCommonRepairBean> arrayList) {
        this.beanList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public PsCommonRepairBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not follow an order when the list is replaced.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            // Inflates with no parent, and the ViewHolder made here is stored in the tag so
            // recycled rows skip the findViewById calls.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_repair, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PsCommonRepairBean item = getItem(position);
        holder.repairlv_title.setText(item.getTitle());
        holder.repairlv_content.setText(item.getDesc());
        holder.repairlv_time.setText("预约时间：" + item.getAppointmentTime());
        holder.repairlv_where.setText("物业：" + item.getPropertyName());
        // A cost of 0 means the price is not yet set, so the row shows a pending label instead of
        // ￥0.
        if (item.getCost() == 0) {
            holder.repairlv_money.setText("费用：待定");
        } else {
            holder.repairlv_money.setText("费用：￥" + item.getCost());
        }

        int state = item.getStatus();
        /*订单状态：
         * 0 => 正在报修 1 => 已接单
         * 2 => 已完成   3 => 已取消
         * 4 => 已投诉
        */
        //报修状态
        if (state == 0) {
            holder.repairlv_state.setText("正在申请");
            holder.repairll_evaluate.setVisibility(View.GONE);
        } else if (state == 1) {
            holder.repairlv_state.setText("已接单");
            holder.repairll_evaluate.setVisibility(View.GONE);
        } else if (state == 2) {
            holder.repairlv_state.setText("已完成");
            // Only a completed order whose assessment is still 0 shows the evaluate area, which
            // lets the user rate it.
            if (item.getAssessment() == 0) {
                //待评价
                holder.repairll_evaluate.setVisibility(View.VISIBLE);
            } else {
                //已评价
                holder.repairll_evaluate.setVisibility(View.GONE);
            }
        } else if (state == 3) {
            holder.repairlv_state.setText("已取消");
            holder.repairll_evaluate.setVisibility(View.GONE);
        } else if (state == 4) {
            holder.repairlv_state.setText("已投诉");
            holder.repairll_evaluate.setVisibility(View.GONE);
        }

        //支付状态
        if (item.getPay_status() == 0 && state == 1) {
            //待支付
            holder.layout_gopay.setVisibility(View.VISIBLE);
        } else {
            // The pay area appears only when pay status is 0 and the order is in state 1.
            holder.layout_gopay.setVisibility(View.GONE);
        }
        // Both tags are rewritten on every bind because recycled rows would otherwise report the
        // position of the row they showed earlier.
        holder.layout_gopay.setTag(position);
        holder.repairll_evaluate.setTag(position);
        // One listener serves every row; it tells the two areas apart by view id and the rows
        // apart by the tag.
        holder.layout_gopay.setOnClickListener(listener);
        holder.repairll_evaluate.setOnClickListener(listener);
        return convertView;
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the position that getView stored in the tag.
            int position = (int) v.getTag();
            // Tapping pay on row 3 sends {position=3, type=1}, and tapping evaluate there sends
            // {position=3, type=2}.
            ArrayMap<String, Integer> map = new ArrayMap<>();
            map.put("position", position);
            switch (v.getId()) {
                case R.id.layout_gopay:
                    //支付
                    map.put("type", 1);
                    itemListener.call(map);
                    break;
                case R.id.repairll_evaluate:
                    //评价
                    map.put("type", 2);
                    itemListener.call(map);
                    break;
            }
        }
    };


    private class ViewHolder {
        private TextView repairlv_title, repairlv_time, repairlv_content, repairlv_state, repairlv_where, repairlv_money, repairlv_paytype;
        private LinearLayout repairll_evaluate, layout_gopay;

        ViewHolder(View view) {
            repairlv_title = (TextView) view.findViewById(R.id.repairlv_title);
            repairlv_time = (TextView) view.findViewById(R.id.repairlv_time);
            repairlv_content = (TextView) view.findViewById(R.id.repairlv_content);
            repairlv_state = (TextView) view.findViewById(R.id.repairlv_state);
            repairlv_where = (TextView) view.findViewById(R.id.repairlv_where);
            repairlv_money = (TextView) view.findViewById(R.id.repairlv_money);
            repairlv_paytype = (TextView) view.findViewById(R.id.repairlv_paytype);
            repairll_evaluate = (LinearLayout) view.findViewById(R.id.repairll_evaluate);
            layout_gopay = (LinearLayout) view.findViewById(R.id.layout_gopay);
        }
    }

}
