/*
 * Shows service messages in a list, one row each with title, content, time and a paid label. Both
 * constructors end in initData, which empties the list and fills it with four fixed messages. As a
 * result, what the list holds on entry is replaced. getView reads each message straight from the
 * list and shows the paid label only for type 1.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.ServiceMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务消息adapter
 */

public class ServiceMsgAdapter extends BaseAdapter {

    /**
     * Holds the four generated messages after construction.
     */
    private List<ServiceMsgBean> serviceMsgBeans = new ArrayList<>();
    private Context context;

    public ServiceMsgAdapter(Context context) {
        this.context = context;
        initData();
    }

    /**
     * The caller's list is kept and then cleared and refilled by initData, so the caller sees the
     * same four entries afterwards.
     */
    public ServiceMsgAdapter(Context context, List serviceMsgBeans) {
        this.context = context;
        this.serviceMsgBeans = serviceMsgBeans;
        initData();
    }

    @Override
    public int getCount() {
        return serviceMsgBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the message type rather than the message.
        return serviceMsgBeans.get(position - 1).getType();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_servicemsg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sm_title.setText(serviceMsgBeans.get(position).getTitle());
        holder.sm_content.setText(serviceMsgBeans.get(position).getContent());
        holder.sm_time.setText(serviceMsgBeans.get(position).getTime());
        // Type 1 marks a paid message; any other type hides the label, including type 0.
        if (serviceMsgBeans.get(position).getType() == 1) {
            holder.sm_paystate.setVisibility(View.VISIBLE);
        } else {
            holder.sm_paystate.setVisibility(View.GONE);
        }
        return convertView;
    }


    private void initData() {
        serviceMsgBeans.clear();
        //0 => 物业缴费  1 => 支付成功
        for (int i = 0; i < 4; i++) {
            // Fresh beans are created first so that the setters below have four entries to fill.
            serviceMsgBeans.add(new ServiceMsgBean());
        }
        // Entry 0 is the one unpaid message, with type 0.
        serviceMsgBeans.get(0).setTitle("请您尽快支付");
        serviceMsgBeans.get(0).setContent("你的物业维修费60元尚未支付，请尽快支付。");
        serviceMsgBeans.get(0).setTime("11:11");
        serviceMsgBeans.get(0).setType(0);
        for (int i = 1; i < 4; i++) {
            serviceMsgBeans.get(i).setTitle("支付成功");
            // For i = 2 this gives the text 您2月份的物业费102元已支付！, with the month and the amount both
            // worked out from the loop index.
            serviceMsgBeans.get(i).setContent("您" + i + "月份的物业费" + (100 + i) + "元已支付！");
            serviceMsgBeans.get(i).setTime("12:12");
            serviceMsgBeans.get(i).setType(1);
        }
    }

    private class ViewHolder {
        private TextView sm_title, sm_time, sm_content, sm_paystate;

        ViewHolder(View view) {
            sm_title = (TextView) view.findViewById(R.id.sm_title);
            sm_time = (TextView) view.findViewById(R.id.sm_time);
            sm_content = (TextView) view.findViewById(R.id.sm_content);
            sm_paystate = (TextView) view.findViewById(R.id.sm_paystate);
        }
    }
}
