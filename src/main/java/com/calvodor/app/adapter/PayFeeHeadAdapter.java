/*
 * Shows fee items as selectable tabs, each with the balance text and the option name. The
 * underline is visible only on the selected row. A tap hides the underline on the last selected
 * holder, shows it on the tapped one, records the position and passes the bean and position to the
 * listener from the constructor. setData puts the selection back on the first row.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.ToViewUtils;
import com.calvodor.R;
import com.calvodor.app.entity.PayFeeBean;

import java.util.List;

/**
 * Fee item tabs with an underline under the selected one; the first row is selected until another
 * is tapped.
 */
public class PayFeeHeadAdapter extends RecyclerView.Adapter {

    Context context;
    List<PayFeeBean> mData;
    /**
     * The holder showing the underline, used to hide it when another row is tapped.
     */
    private MyViewHolder lastView = null;
    /**
     * Starts at 0, so the first row is underlined before any tap.
     */
    private int selectedPosition = 0;
    private OnItemClickListener clickListener;

    public PayFeeHeadAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.clickListener = listener;

    }

    public void setData(List<PayFeeBean> mData) {
        this.mData = mData;
        selectedPosition = 0;
        // Cleared with the old data; the bind of the selected row sets it again.
        lastView = null;
        notifyDataSetChanged();
    }

    public List<PayFeeBean> getDate() {
        return mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(ToViewUtils.toView(parent, R.layout.adapter_pay_fee_head));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myholder = (MyViewHolder) holder;
        final PayFeeBean feeBean = mData.get(position);
        // A null amount or option name leaves that text view as it was, which on a reused holder
        // is the text of the row it showed before.
        if(feeBean.getAmount()!=null){
            // An amount of 12.5 shows as "余额 12.5".
            myholder.tv_num.setText("余额 " + feeBean.getAmount());
        }
        if(feeBean.getOptionName()!=null){
            myholder.tv_detail.setText(feeBean.getOptionName());
        }
        // The first row is selected after creation or setData.
        if (position == selectedPosition) {
            lastView = myholder;
            lastView.v_line.setVisibility(View.VISIBLE);
        } else {
            myholder.v_line.setVisibility(View.GONE);
        }
        // The handler captures this bind's bean and position, so the listener gets the row that
        // was drawn here.
        myholder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏上一个选中项的下划线，再显示当前项的下划线
                if (lastView != null) {
                    lastView.v_line.setVisibility(View.GONE);
                }
                myholder.v_line.setVisibility(View.VISIBLE);
                lastView = myholder;
                // Stored so a later rebind keeps the underline on this row and not the first.
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.onItemClick(feeBean,position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list gives zero tabs.
        return mData==null?0:mData.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tv_num;
        TextView tv_detail;
        View v_line;

        public MyViewHolder(View view) {
            super(view);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            v_line = (View) view.findViewById(R.id.v_line);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(PayFeeBean feeBean,Integer position);
    }
}
