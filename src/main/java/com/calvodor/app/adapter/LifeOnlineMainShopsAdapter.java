/*
 * Lists nearby service shops in a RecyclerView, one row per LifeOnlineMainShopsBean, showing
 * rating, picture, distance, name and service category. setDate replaces the backing list and
 * redraws. onBindViewHolder fills each row and attaches two listeners, one for tapping the row and
 * one for the call icon. Both pass the row's bean to the OnItemClick given to the constructor.
 */
package com.calvodor.app.adapter;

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
import com.calvodor.app.entity.LifeOnlineMainShopsBean;

import java.util.ArrayList;
import java.util.List;

public class LifeOnlineMainShopsAdapter extends RecyclerView.Adapter {

    private List<LifeOnlineMainShopsBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Must be non-null, since both row listeners call it without checking.
     */
    private OnItemClick onItemClick;

    public LifeOnlineMainShopsAdapter(Context context, OnItemClick onClick){
        this.mContext = context;
        this.onItemClick = onClick;
    }

    /**
     * Follows the same replace rule as the other list adapters: the old list is emptied in place,
     * the new one is kept by reference, and null gives zero rows.
     */
    public void setDate(List<LifeOnlineMainShopsBean> lifeOnlineMainShopsBeanList){
        if(mList != null && mList.size()>0){
            mList.clear();
        }
        mList = lifeOnlineMainShopsBeanList;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life_online_main_shops, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ViewHolder viewHolder = (ViewHolder) holder;
        final LifeOnlineMainShopsBean bean = mList.get(position);

        //评分
        viewHolder.rating_bar.setRating(bean.getRating());
        //图片
        if(bean.getShopImage() != null && !bean.getShopImage().equals("")){
            Glide.with(mContext).load(bean.getShopImage()).fitCenter().into(viewHolder.iv_picture);
        }
        //距离
        viewHolder.tv_distance.setText(bean.getDistance()+"km");
        //店铺名
        viewHolder.tv_service_name.setText(bean.getShopName());
        //分数
        viewHolder.tv_score.setText(bean.getRating()+"分");
        //服务分类
        viewHolder.tv_service_range.setText(bean.getSubdivide());
        //item点击
        viewHolder.ly_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.onItemClick(bean);
            }
        });
        //打电话
        viewHolder.iv_call_icon.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onItemClick.onCallClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList!=null && mList.size()>=1 ? mList.size() : 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private RatingBar rating_bar;
        private ImageView iv_picture, iv_call_icon;
        private TextView tv_service_name, tv_score, tv_service_range, tv_distance;
        private LinearLayout ly_item;

        public ViewHolder(View itemView) {
            super(itemView);

            ly_item = (LinearLayout) itemView.findViewById(R.id.ly_item);
            rating_bar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            iv_call_icon = (ImageView) itemView.findViewById(R.id.iv_call_icon);
            tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
            tv_service_range = (TextView) itemView.findViewById(R.id.tv_service_range);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
        }
    }



    /**
     * Implemented by the screen that hosts the list: onItemClick handles row taps and onCallClick
     * handles the phone icon.
     */
    public interface OnItemClick {
        void onItemClick(LifeOnlineMainShopsBean bean);
        void onCallClick(LifeOnlineMainShopsBean bean);
    }
}
