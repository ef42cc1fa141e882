/*
 * Shows unpaid-charge records in a RecyclerView and passes taps on each row to the host's
 * OnItemClickListener. The host supplies the list through setList, which swaps the backing list
 * and redraws. onBindViewHolder then fills the amount, time, reminder count and property name.
 * Each row has three tap targets: the row body calls gotoDetail, the reminder icon calls remind,
 * and the call icon calls onPhoneCall, each with the bean at that position.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyManagerPaymentBean;

import java.util.ArrayList;
import java.util.List;

public class PsManagerPaymentAdapter extends RecyclerView.Adapter {
    private Context context;
    private OnItemClickListener itemListener;
    /**
     * Starts empty, so getItemCount returns 0 before setList is first called. After setList it
     * holds the caller's list reference itself.
     */
    private List<PropertyManagerPaymentBean> sDataList = new ArrayList<>();


    public PsManagerPaymentAdapter(Context context, OnItemClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_property_manager_payment, parent, false);
        return new ViewHolderAdvice(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PropertyManagerPaymentBean bean = sDataList.get(position);
        final ViewHolderAdvice holder = (ViewHolderAdvice) viewHolder;
        // Cost and count go into fixed Chinese templates. For example, a cost of 120 and a count
        // of 3 show as 欠费120元 and 已催缴3次.
        holder.itemTitle.setText("欠费" + bean.getCost() + "元");
        holder.itemTime.setText(bean.getValidTime());
        holder.item_count_remind.setText("已催缴"+bean.getCount()+"次");
        holder.itemHouse.setText("物业:" + bean.getHouseName());

        // Listeners are set again on each bind, so a recycled holder's taps report the bean it
        // shows now, not the one it showed before.
        holder.tv_send_remind.setOnClickListener(new OnNoDoubleClickListener(){
            @Override
            public void onNoDoubleClick(View view) {
                itemListener.remind(bean);
            }
        });
        holder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                itemListener.gotoDetail(bean);
            }
        });
        holder.item_call.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                itemListener.onPhoneCall(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (sDataList != null && sDataList.size() > 0) {
            return sDataList.size();
        }
        return 0;
    }

    private class ViewHolderAdvice extends RecyclerView.ViewHolder {
        private TextView itemTitle;
        private TextView itemTime;
        private TextView itemHouse;
        private LinearLayout ly_item;
        private ImageView tv_send_remind;
        private TextView item_count_remind;
        private ImageView item_call;
        public ViewHolderAdvice(View view) {
            super(view);
            itemTitle = (TextView) view.findViewById(R.id.item_title);
            itemTime = (TextView) view.findViewById(R.id.tv_order_time);
            itemHouse = (TextView) view.findViewById(R.id.item_house);
            ly_item = (LinearLayout) view.findViewById(R.id.ly_item);
            tv_send_remind = (ImageView) view.findViewById(R.id.tv_send_remind);
            item_count_remind=(TextView)view.findViewById(R.id.item_count_remind);
            item_call=(ImageView)view.findViewById(R.id.item_call);
        }
    }

    /**
     * 批量更新
     * @param list
     */
    public void setList(List<PropertyManagerPaymentBean> list) {
        // A different, non-empty old list is emptied before the swap, so other code still holding
        // it sees it cleared. Passing the same instance again keeps its items and only redraws. A
        // null list gives zero rows.
        if (sDataList != null && sDataList != list && sDataList.size() > 0) {
            sDataList.clear();
        }
        sDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row rather than one position. The bean argument is not read here, so the
     * change must already be in the held list.
     */
    public void updateItem(PropertyManagerPaymentBean bean) {
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void gotoDetail(PropertyManagerPaymentBean bean);
        void remind(PropertyManagerPaymentBean bean);
        void onPhoneCall(PropertyManagerPaymentBean bean);
    }
}
