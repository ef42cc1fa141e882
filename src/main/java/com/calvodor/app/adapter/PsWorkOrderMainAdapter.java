/*
 * Lists repair work orders in a RecyclerView, one row per PsCommonRepairBean with title, status
 * label, description, appointment time, property name and amount. setData swaps in a new list and
 * redraws. onBindViewHolder first resets the row state that varies, meaning the done button's
 * visibility and the amount color, then applies the bean's values. A tap on the row body goes to
 * onItemClick and a tap on the done button goes to onDoneClick, each with the row's bean.
 */
package com.calvodor.app.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PsCommonRepairBean;

import java.util.ArrayList;
import java.util.List;

public class PsWorkOrderMainAdapter extends RecyclerView.Adapter {
    private List<PsCommonRepairBean> mList = new ArrayList<>();
    private OnItemClick onItemClick;

    public PsWorkOrderMainAdapter(OnItemClick mClick) {
        this.onItemClick = mClick;
    }

    public void setData(List<PsCommonRepairBean> dataList) {
        // The old list is emptied only when the new one is non-null, non-empty and a different
        // instance. Null or empty input just replaces the reference.
        if (mList != null && dataList != null && dataList.size() > 0 && dataList != mList) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_work_order_repair, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final PsCommonRepairBean bean = mList.get(position);

        if (bean.getTitle() != null) {
            viewHolder.repairlv_title.setText(bean.getTitle());
        }
        viewHolder.iv_done.setVisibility(View.GONE);
        // Statuses outside 0 to 4 leave the label's previous text.
        if (bean.getStatus() == 0) {
            viewHolder.repairlv_state.setText("正在申请");
        } else if (bean.getStatus() == 1) {
            // iv_done is hidden above for every row and shown here only for accepted orders,
            // so a recycled view does not keep the done button.
            viewHolder.repairlv_state.setText("已接单");
            // 当状态为：已接单，显示：完成按钮
            viewHolder.iv_done.setVisibility(View.VISIBLE);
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
        // Unpaid amounts are red and paid ones dark gray, and both colors are set on each bind so
        // recycled rows get the right one. Unpaid with status 0 shows 待定. Other statuses show
        // 未支付￥80 for a cost of 80, but a cost of 0 or below falls back to 待定. Paid shows ￥80.
        if (bean.getPay_status() == 0) {
            if (bean.getStatus() == 0) {
                viewHolder.repair_money.setText("待定");
            } else {
                if (bean.getCost() > 0) {
                    viewHolder.repair_money.setText("未支付￥" + bean.getCost());
                } else {
                    viewHolder.repair_money.setText("待定");
                }
            }
            viewHolder.repair_money.setTextColor(Color.parseColor("#e40165"));
        } else {
            viewHolder.repair_money.setText("￥" + bean.getCost());
            viewHolder.repair_money.setTextColor(Color.parseColor("#333333"));
        }

        viewHolder.repair_layout.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onItemClick.onItemClick(bean);
            }
        });
        // Attached on every bind even while the button is hidden. A GONE view takes no taps, so
        // only accepted orders can reach onDoneClick.
        viewHolder.iv_done.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onItemClick.onDoneClick(bean);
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
        private TextView repairlv_title, repair_ps, repairlv_content, repairlv_state, repairlv_time, repair_money;
        private LinearLayout repair_layout;
        private ImageView iv_done;

        public ViewHolder(View itemView) {
            super(itemView);
            repair_layout = (LinearLayout) itemView.findViewById(R.id.repair_layout);
            repairlv_title = (TextView) itemView.findViewById(R.id.repairlv_title);
            repairlv_state = (TextView) itemView.findViewById(R.id.repairlv_state);
            repairlv_content = (TextView) itemView.findViewById(R.id.repairlv_content);
            repairlv_time = (TextView) itemView.findViewById(R.id.repairlv_time);
            repair_ps = (TextView) itemView.findViewById(R.id.repair_ps);
            repair_money = (TextView) itemView.findViewById(R.id.repair_money);
            iv_done = (ImageView) itemView.findViewById(R.id.iv_done);
        }
    }

    /**
     * 在该界面实现点击事件，需要实现这个接口。
     */
    public interface OnItemClick {
        /**
         * Receives the bean of the row whose body was tapped.
         */
        void onItemClick(PsCommonRepairBean obj);

        /**
         * Receives the bean of the row whose done button was tapped.
         */
        void onDoneClick(PsCommonRepairBean obj);
    }
}
