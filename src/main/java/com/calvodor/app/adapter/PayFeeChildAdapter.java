/*
 * Offers the payment periods for one fee item. Each row shows the period name followed by oneName
 * and the price onePrice times the number of months, with a selection icon, pl_3 for the selected
 * row and pl_4 for the others. If mData contains 0, the list is a fixed four rows of 1, 3, 6 and
 * 12 months, whatever else mData holds; otherwise each entry is one row with that many months. A
 * tap marks the row, unmarks the last marked holder and passes the month count to the listener.
 * setPrice and setName must come before rows are bound, because each bind multiplies onePrice.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbetia.common_view.ToViewUtils;
import com.calvodor.R;

import java.math.BigDecimal;
import java.util.List;

public class PayFeeChildAdapter extends RecyclerView.Adapter {
    /**
     * Appended after the period text on every row.
     */
    private String oneName;
    /**
     * The price of one month, multiplied by the month count for each row.
     */
    private BigDecimal onePrice;
    Context context;
    List<Integer> mData;
    /**
     * The holder shown as selected most recently; a tap on another row resets its icon to pl_4.
     */
    private MyViewHolder lastView = null;
    /**
     * Position of the selected row, or -1 when none is selected.
     */
    private int selectedPosition = -1;
    private OnItemClickListener clickListener;

    public PayFeeChildAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    /**
     * Clears the selected position but not lastView, so the next tap still resets that holder's
     * icon.
     */
    public void setData(List<Integer> mData) {
        this.mData = mData;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Does not ask for a redraw; the new price shows on the next bind.
     */
    public void setPrice(BigDecimal price) {
        onePrice = price;
    }

    public void setName(String tv) {
        oneName = tv;
    }

    /**
     * Clears the selection icon on the last tapped row and the selected position; lastView still
     * refers to that holder afterwards.
     */
    public void changeLastView() {
        selectedPosition = -1;
        if (lastView != null) {
            lastView.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_4));
        }
    }

    /**
     * Returns the stored list itself.
     */
    public List<Integer> getDate() {
        return mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(ToViewUtils.toView(parent, R.layout.adapter_pay_fee_child));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myholder = (MyViewHolder) holder;
        // In fixed mode with onePrice 50, position 2 shows "半年" plus the name and "300元", from 50
        // times 6.
        if (mData.contains(0)) {
            if (position == 0) {
                myholder.tv_name.setText("1个月" + oneName);
                myholder.sell.setText(onePrice.multiply(new BigDecimal(1))+"元");
            } else if (position == 1) {
                myholder.tv_name.setText("3个月" + oneName);
                myholder.sell.setText(onePrice.multiply(new BigDecimal(3))+"元");
            } else if (position == 2) {
                myholder.tv_name.setText("半年" + oneName);
                myholder.sell.setText(onePrice.multiply(new BigDecimal(6))+"元");
            } else if (position == 3) {
                myholder.tv_name.setText("1年" + oneName);
                myholder.sell.setText(onePrice.multiply(new BigDecimal(12))+"元");
            }
        } else {
            // In list mode an entry of 2 shows "2个月" plus the name, at twice onePrice.
            Integer bean = mData.get(position);
            myholder.tv_name.setText(bean + "个月" + oneName);
            myholder.sell.setText(onePrice.multiply(new BigDecimal(bean))+"元");
        }
        // Recycled holders get their icon from selectedPosition, so a holder that showed the
        // selection before does not keep it on another row.
        myholder.img.setImageDrawable(context.getResources().getDrawable(position == selectedPosition ? R.mipmap.pl_3 : R.mipmap.pl_4));
        if (position == selectedPosition) {
            // Rebinding the selected row makes its current holder the one a later tap will unmark.
            lastView = myholder;
        }
        myholder.ry_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选中当前项，并取消上一个选中项的图片
                myholder.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_3));
                // Uses the position captured at this bind.
                selectedPosition = position;
                // Skipped when the same row is tapped again, so it keeps pl_3.
                if (lastView != null && lastView != myholder) {
                    lastView.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_4));
                }
                lastView = myholder;
                if (clickListener != null) {
                    // The month count follows the same mapping as the labels: fixed positions 0 to
                    // 3 give 1, 3, 6 and 12, and in list mode the entry itself is used.
                    Integer num = 0;
                    if (mData.contains(0)) {
                        if (position == 0) {
                            num = 1;
                        } else if (position == 1) {
                            num = 3;
                        } else if (position == 2) {
                            num = 6;
                        } else if (position == 3) {
                            num = 12;
                        }
                    } else {
                        num = mData.get(position);
                    }
                    // In fixed mode, tapping position 3 reports 12.
                    clickListener.onItemClick(num);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Null and empty lists give zero rows; any 0 in the list gives exactly four rows.
        if (mData != null && mData.size() > 0) {
            if (mData.contains(0)) {
                return 4;
            } else {
                return mData.size();
            }
        } else {
            return 0;
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout ry_layout;
        TextView tv_name;
        ImageView img;
        TextView sell;

        public MyViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_top);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            sell = (TextView) view.findViewById(R.id.tv_sell);
            ry_layout = (RelativeLayout) view.findViewById(R.id.ry_layout);
        }
    }

    /**
     * Receives the month count of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(Integer cycle);
    }
}
