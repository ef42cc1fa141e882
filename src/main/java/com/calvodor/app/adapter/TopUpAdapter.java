/*
 * Shows top-up cards in a RecyclerView as single-choice rows, each labelled as a water or
 * electricity card with its face value and selling price. The host passes cards through setData
 * and hears about picks through OnItemClickListener. Selection lives in selectedPosition. lastView
 * tracks the holder that now shows the selected icon, so a tap can swap icons on only two rows
 * without rebinding. Binding redraws the icon from selectedPosition, which keeps recycled holders
 * correct.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.TopUpBean;

import java.text.DecimalFormat;
import java.util.List;

public class TopUpAdapter extends RecyclerView.Adapter {

    List<TopUpBean> mData;
    Context context;
    private OnItemClickListener clickListener;
    /**
     * Set either when the selected row is bound or when a row is tapped; it can be null before any
     * selection.
     */
    private TopUpAdapter.MyViewHolder lastView = null;
    /**
     * Position of the selected row, or -1 when none is selected.
     */
    private int selectedPosition = -1;


    public TopUpAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    public void setData(List<TopUpBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Returns the list passed to setData, or null if setData has not run.
     */
    public List<TopUpBean> getDate() {
        return mData;
    }

    // 创建ViewHolder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent drops the layout's own params, so width and height are set
        // here instead: full width and the content's height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_up_adapter_item, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;

    }

    // 绑定ViewHolder
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyViewHolder myholder = (MyViewHolder) holder;
            final TopUpBean topUpBean = mData.get(position);
            // Type 1 is labelled as a water card; every other type, not only 2, is labelled as an
            // electricity card.
            if (topUpBean.getType().intValue() == 1) {
                // The #0.00 pattern always keeps two decimals, so 50 reads 50.00 and 0.5 reads
                // 0.50.
                myholder.card.setText(new DecimalFormat("#0.00").format(topUpBean.getShowAmount()) + "元水卡");
            } else {
                myholder.card.setText(new DecimalFormat("#0.00").format(topUpBean.getShowAmount()) + "元电卡");
            }
            myholder.sell.setText("售价" + new DecimalFormat("#0.00").format(topUpBean.getActualAmount()) + "元");
            // Every bind sets the icon from selectedPosition, so a recycled holder never keeps the
            // selected icon of another row.
            myholder.img.setImageDrawable(context.getResources().getDrawable(position == selectedPosition ? R.mipmap.pl_3 : R.mipmap.pl_4));
            if (position == selectedPosition) {
                // After scrolling, this points lastView at the holder that shows the selected row
                // now.
                lastView = myholder;
            }
            myholder.ry_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected icon is set on tap and restored from selectedPosition on bind.
                    myholder.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_3));
                    // The position captured at bind time is the one recorded and reported.
                    selectedPosition = position;
                    // When the same row is tapped again, its icon is not reset to unselected.
                    if (lastView != null && lastView != myholder) {
                        lastView.img.setImageDrawable(context.getResources().getDrawable(R.mipmap.pl_4));
                    }
                    lastView = myholder;
                    // The host gets the card and its position after the icons have changed.
                    clickListener.onItemClick(topUpBean, position);
                }
            });
    }


    // 返回条目个数
    @Override
    public int getItemCount() {
        // A null list means no rows.
        return mData == null ? 0 : mData.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView card, sell;
        RelativeLayout ry_layout;

        public MyViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.iv_top);
            card = (TextView) view.findViewById(R.id.tv_card);
            sell = (TextView) view.findViewById(R.id.tv_sell);
            ry_layout = (RelativeLayout) view.findViewById(R.id.ry_layout);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(TopUpBean topUpBean, Integer position);
    }
}
