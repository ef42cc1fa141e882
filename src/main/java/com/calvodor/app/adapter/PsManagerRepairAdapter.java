/*
 * Lists repair orders in a RecyclerView and reports a tap on a row to the host's OnItemClick with
 * that row's PsCommonRepairBean. setData swaps in a new list and redraws. onBindViewHolder maps
 * the numeric status to a label and builds the amount text from pay status, order status and cost.
 * The ViewHolder keeps the amount view's original layout colors, so each bind can restore them
 * before deciding whether to paint the amount red.
 */
package com.calvodor.app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PsCommonRepairBean;

import java.util.ArrayList;
import java.util.List;

public class PsManagerRepairAdapter extends RecyclerView.Adapter {

    private OnItemClick onItemClick;
    private List<PsCommonRepairBean> mList = new ArrayList<>();

    public PsManagerRepairAdapter(OnItemClick mClick) {
        this.onItemClick = mClick;
    }

    /**
     * The old list is emptied only when the new one is a different, non-null, non-empty list.
     * Passing null or an empty list just replaces the reference and leaves the old list's items in
     * place.
     */
    public void setData(List<PsCommonRepairBean> dataList) {
        if (mList != null && mList != dataList && dataList != null && dataList.size() > 0) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_property_manager_repair, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final PsCommonRepairBean bean = mList.get(position);

        if (bean.getTitle() != null) {
            viewHolder.repairlv_title.setText(bean.getTitle());
        }
        // Status codes 0 to 4 map to applying, accepted, completed, cancelled and complained. Any
        // other value leaves the label's existing text.
        if (bean.getStatus() == 0) {
            viewHolder.repairlv_state.setText("正在申请");
        } else if (bean.getStatus() == 1) {
            viewHolder.repairlv_state.setText("已接单");
        } else if (bean.getStatus() == 2) {
            viewHolder.repairlv_state.setText("已完成");
        } else if (bean.getStatus() == 3) {
            viewHolder.repairlv_state.setText("已取消");
        } else if (bean.getStatus() == 4) {
            viewHolder.repairlv_state.setText("已投诉");
        }
        if (bean.getDesc() != null) {
            viewHolder.repairlv_content.setText(bean.getDesc());
        }
        if (bean.getAppointmentTime() != null) {
            viewHolder.repairlv_time.setText(bean.getAppointmentTime());
        }
        if (bean.getPropertyName() != null) {
            viewHolder.repair_ps.setText(bean.getPropertyName());
        }
        // Restores the layout colors before the branch below, because only the unpaid case sets
        // its own color.
        viewHolder.repair_money.setTextColor(viewHolder.repair_money_colors);
        // The amount text depends on the case. Pay_status 0 with status 0 gives 待定. Pay_status 0
        // with any other status gives 未支付￥50 in red for a cost of 50. Any other pay_status gives
        // ￥50 in the layout color.
        if (bean.getPay_status() == 0) {
            if (bean.getStatus() == 0) {
                viewHolder.repair_money.setText("待定");
            } else {
                // The red color is reset to the layout color above for other rows, so a recycled
                // view does not keep red text on a paid amount.
                viewHolder.repair_money.setText("未支付￥" + bean.getCost());
                viewHolder.repair_money.setTextColor(Color.parseColor("#e40165"));
            }
        } else {
            viewHolder.repair_money.setText("￥" + bean.getCost());
        }
        if (bean.getReceivingName() != null) {
            viewHolder.tv_repair_name.setText(bean.getReceivingName());
        }
        // A new listener per bind captures the final bean, so a recycled row reports the order it
        // currently shows.
        viewHolder.repair_layout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onItemClick.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView repairlv_title, repair_ps, repairlv_content, repairlv_state, repairlv_time, repair_money, tv_repair_name;
        private LinearLayout repair_layout;
        /**
         * Read once when the holder is created, before any bind changes them, so these are the
         * layout's own text colors.
         */
        private ColorStateList repair_money_colors;

        public ViewHolder(View itemView) {
            super(itemView);
            repair_layout = (LinearLayout) itemView.findViewById(R.id.repair_layout);
            repairlv_title = (TextView) itemView.findViewById(R.id.repairlv_title);
            repairlv_state = (TextView) itemView.findViewById(R.id.repairlv_state);
            repairlv_content = (TextView) itemView.findViewById(R.id.repairlv_content);
            repairlv_time = (TextView) itemView.findViewById(R.id.repairlv_time);
            repair_ps = (TextView) itemView.findViewById(R.id.repair_ps);
            repair_money = (TextView) itemView.findViewById(R.id.repair_money);
            repair_money_colors = repair_money.getTextColors();
            tv_repair_name = (TextView) itemView.findViewById(R.id.tv_repair_name);
        }
    }

    public interface OnItemClick {
        void onItemClick(PsCommonRepairBean bean);
    }
}
