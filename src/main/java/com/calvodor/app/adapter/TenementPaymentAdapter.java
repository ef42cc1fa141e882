/*
 * Lists property fee bills. Each row shows the community and house name, the creation time and a
 * description. It also shows either an itemized paid breakdown or a pay button. The owner passes
 * bills through setList. getView binds each bill through a recycled ViewHolder and picks the paid
 * or unpaid layout from the pay status. The pay button reports only the row position to the
 * OnItemListener, and the listener looks up the bill from there.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.List;

/**
 * 物业缴费adapter
 */

public class TenementPaymentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays null until setList is called, which is why getCount checks for null.
     */
    private List<PropertyPayListBeanT> listBeans;
    private OnItemListener itemListener;

    public TenementPaymentAdapter(Context context, OnItemListener listener) {
        this.mContext = context;
        this.itemListener = listener;
    }


    public void setList(List<PropertyPayListBeanT> listBeans) {
        this.listBeans = listBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (listBeans != null && listBeans.size() >0){
            return listBeans.size();
        }else{
            return 0;
        }

    }

    @Override
    public PropertyPayListBeanT getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell bills apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_tenement_payment, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PropertyPayListBeanT bt = getItem(position);
        // A bill for community A, house 3-101 reads A(3-101).
        viewHolder.itemName.setText(bt.getXqName() + "(" + bt.getHouseName()+ ")");
        viewHolder.itemTime.setText(bt.getCreateTime());
        viewHolder.itemContent.setText(bt.getDesc());
        // Pay status 1 shows the breakdown text and hides the pay button; any other status does
        // the reverse.
        if (bt.getPayStatus() == 1){
            //已支付
            viewHolder.itemPaymentGo.setVisibility(View.GONE);
            viewHolder.itemPayment.setVisibility(View.VISIBLE);
            // With no options the paid row shows an empty breakdown.
            if (bt.getOptions() != null && bt.getOptions().size() > 0){
                // The options list is read once and walked by index to build one line per fee
                // item.
                int length = bt.getOptions().size();
                StringBuilder stringBuffer =  new StringBuilder();
                List<PropertyPayListBeanT.OptionsBean> list = bt.getOptions();
                for (int x = 0; x < length; x++){
                    // Options rent at 30 and water at 20 produce rent: ￥30, a newline, water: ￥20
                    // and a trailing newline.
                    stringBuffer.append(list.get(x).getOptionsName() + ": ￥"+list.get(x).getCost()+"\n");
                }
                viewHolder.itemPayment.setText(stringBuffer.toString());
            } else {
                viewHolder.itemPayment.setText("");
            }
        }else {
            // Hiding the breakdown is needed so that a recycled paid row does not show its old
            // text.
            viewHolder.itemPaymentGo.setVisibility(View.VISIBLE);
            viewHolder.itemPayment.setVisibility(View.GONE);
        }

        //立即支付
        viewHolder.itemPaymentGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on every bind so that the captured position matches
                // the row now shown.
                itemListener.call(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView itemName, itemTime, itemContent, itemPayment;
        private ImageView itemPaymentGo;

        public ViewHolder(View convertView) {
            itemName = (TextView) convertView.findViewById(R.id.item_name);
            itemTime = (TextView) convertView.findViewById(R.id.item_time);
            itemContent = (TextView) convertView.findViewById(R.id.item_content);
            itemPayment = (TextView) convertView.findViewById(R.id.item_payment);
            itemPaymentGo = (ImageView) convertView.findViewById(R.id.item_payment_go);
        }
    }
}
