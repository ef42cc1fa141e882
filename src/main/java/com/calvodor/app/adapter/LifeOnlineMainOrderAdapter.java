/*
 * Lists life-service orders in a RecyclerView, one row per LifeOnlineMainOrderBean, and fills each
 * row with the shop name and the order time. setDate replaces the backing list and asks for a full
 * redraw. The adapter itself does no click handling.
 */
package com.calvodor.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.LifeOnlineMainOrderBean;

import java.util.ArrayList;
import java.util.List;

public class LifeOnlineMainOrderAdapter extends RecyclerView.Adapter {

    private List<LifeOnlineMainOrderBean> mList = new ArrayList<>();
    /**
     * Empties the previously held list in place and then keeps the new list by reference; passing
     * null leaves the adapter with zero rows rather than failing.
     */
    public void setDate(List<LifeOnlineMainOrderBean> lifeOnlineMainOrderBeanList){
        if(mList != null && mList.size()>0){
            mList.clear();
        }
        mList = lifeOnlineMainOrderBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life_online_main_order, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final Holder mHolder = (Holder) holder;
        LifeOnlineMainOrderBean bean = mList.get(position);

        // Text is set only when the value is present, so a null shop name or time leaves whatever
        // the recycled view already shows.
        if(bean.getShopName() != null){
            mHolder.tv_shop_name.setText(bean.getShopName());
        }
        if(bean.getPointTime() != null){
            mHolder.tv_order_time.setText(bean.getPointTime());
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows.
        return mList!=null && mList.size()>=1 ? mList.size() : 0;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView tv_shop_name, tv_order_time, tv_order_status;

        public Holder(View itemView) {
            super(itemView);
            tv_shop_name = (TextView) itemView.findViewById(R.id.tv_shop_name);
            tv_order_time = (TextView) itemView.findViewById(R.id.tv_order_time);
            tv_order_status = (TextView) itemView.findViewById(R.id.tv_order_status);
        }
    }

    public interface OnItemClick {
        void onItemClick(LifeOnlineMainOrderBean lifeOnlineMainOrderBean);
    }
}
