/*
 * Shows lease detail rows for parking spaces: the property name, the space numbers joined into one
 * line, and two tap targets that report the row's bean to the host with an action code.
 * setDataList stores the list without refreshing, so the caller must notify the adapter
 * afterwards.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.CarSeatDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 车位租赁明细
 */

public class CarSeatShareDetailAdapter extends RecyclerView.Adapter {

    private List<CarSeatDetailBean> dataList = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CarSeatShareDetailAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_car_share_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final CarSeatDetailBean bean = dataList.get(position);
        // When the property name is null, this text view is not written.
        if (bean.getPropertyName() != null) {
            viewHolder.tv_point_and_time.setText(bean.getPropertyName());
        }
        if (bean.getParkingLots() != null && bean.getParkingLots().size() > 0) {
            // Each lot number is appended after a space, so lots A1 and B2 give "车位: A1 B2".
            String car_point = "车位:";
            for (int i = 0; i < bean.getParkingLots().size(); i++) {
                car_point = car_point + " " + bean.getParkingLots().get(i).getParkingLot();
            }
            viewHolder.tv_car_point.setText(car_point);
        } else {
            viewHolder.tv_car_point.setText("");
        }

        // Both click handlers capture this row's bean, so the host receives the item that was
        // bound rather than one looked up by position later.
        viewHolder.tv_share_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(bean, "over");
            }
        });

        viewHolder.tv_total_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(bean, "detail");
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_point_and_time, point_state, tv_goto_detail;
        private TextView tv_car_point;
        private TextView tv_total_time;
        private TextView tv_share_over;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_goto_detail = itemView.findViewById(R.id.tv_goto_detail);
            tv_point_and_time = itemView.findViewById(R.id.tv_point_and_time);
            point_state = itemView.findViewById(R.id.point_state);
            tv_car_point = itemView.findViewById(R.id.tv_car_point);
            tv_total_time = itemView.findViewById(R.id.tv_total_time);
            tv_share_over = itemView.findViewById(R.id.tv_share_over);
        }
    }

    public void setDataList(List<CarSeatDetailBean> lists) {
        // The list is kept by reference and no notify is sent; null is accepted and gives zero
        // items.
        this.dataList = lists;
    }

    public interface OnItemClickListener {
        /**
         * actionCode is "over" from the share-over view or "detail" from the total-time view.
         */
        void onItemClick(CarSeatDetailBean bean, String actionCode);
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both count as zero items.
        return (dataList == null || dataList.size() == 0) ? 0 : dataList.size();
    }
}
