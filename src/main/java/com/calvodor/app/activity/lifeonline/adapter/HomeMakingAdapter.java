/*
 * Lists home-service shops, each row showing a picture, star rating, score, distance, name and
 * service range. setData swaps in the caller's list, and onBindViewHolder fills a row and wires
 * two actions through OnItemClick. A row tap passes the whole bean to onItemClick. A tap on the
 * call icon passes the bean's getSystemJyh value to onPhoneCall.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingBean;

import java.util.ArrayList;
import java.util.List;

public class HomeMakingAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemClick mOnItemClick;
    private List<HomeMakingBean> mList = new ArrayList<>();

    public HomeMakingAdapter(Context context, OnItemClick onItemClick) {
        mContext = context;
        mOnItemClick = onItemClick;
    }

    /**
     * onPhoneCall receives only a string taken from the bean, while onItemClick receives the whole
     * bean.
     */
    public interface OnItemClick {
        void onPhoneCall(String phone);

        void onItemClick(HomeMakingBean bean);
    }

    /**
     * Empties the previous list when it has items, then keeps the caller's list by reference; a
     * null list gives zero rows.
     */
    public void setData(List<HomeMakingBean> dataList) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_life_online_home_making, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        //将数据绑定到UI
        final HomeMakingBean bean = mList.get(position);
        // The same rating feeds both the star bar and the score text, so the two always show the
        // same value.
        viewHolder.rating_bar.setRating(bean.getRating());
        // Without a picture URL, no Glide load runs for this row.
        if (bean.getPicture() != null) {
            // fitCenter scales the whole picture to fit inside the view, and the placeholder shows
            // while it loads.
            Glide.with(mContext).load(bean.getPicture()).placeholder(R.mipmap.home_making_company_title).fitCenter().into(viewHolder.iv_picture);
        }
        // Appends "km" to the distance as a string, e.g. 1.5 gives "1.5km"; the number's format
        // follows the type returned by getDistance.
        viewHolder.tv_distance.setText(bean.getDistance()+"km");
        viewHolder.tv_service_name.setText(bean.getShopName());
        // Appends a fixed unit suffix to the rating, e.g. 4.5 becomes "4.5" followed by the
        // suffix.
        viewHolder.tv_score.setText(bean.getRating() + "分");
        viewHolder.tv_service_range.setText(bean.getSubdivide());

        // Row taps use a plain OnClickListener, while the call icon goes through
        // OnNoDoubleClickListener.
        viewHolder.ly_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.onItemClick(bean);
            }
        });

        viewHolder.iv_call_icon.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                mOnItemClick.onPhoneCall(bean.getSystemJyh());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    /**
     * 定义ViewHolder类
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        //定义各种view
        private ImageView iv_picture;
        private RatingBar rating_bar;
        private TextView tv_service_name;
        private TextView tv_score;
        private TextView tv_service_range;
        private ImageView iv_call_icon;
        private TextView tv_distance;
        private LinearLayout ly_item;

        /**
         * Resolves the row's views once per holder so each bind can reuse them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            //初始化view
            ly_item = itemView.findViewById(R.id.ly_item);
            rating_bar = itemView.findViewById(R.id.rating_bar);
            iv_picture = itemView.findViewById(R.id.iv_picture);
            iv_call_icon = itemView.findViewById(R.id.iv_call_icon);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_service_range = itemView.findViewById(R.id.tv_service_range);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
