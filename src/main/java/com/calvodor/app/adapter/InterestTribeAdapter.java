/*
 * Shows interest-tribe entries in a RecyclerView, one row per InterestTribeBean, and reports taps
 * back through the OnClick callback passed to the constructor. setData swaps the whole backing
 * list and redraws. onBindViewHolder then fills each recycled row from its bean and attaches fresh
 * listeners that carry that bean. Rows for tribes the user has joined show a member count, and the
 * others show a join button instead.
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

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeBean;

import java.util.ArrayList;
import java.util.List;

public class InterestTribeAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount returns 0 before the first setData call; after that it holds
     * whatever list setData was given.
     */
    private List<InterestTribeBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Receives both row taps and join taps; it must be non-null once rows are bound, because the
     * listeners call it without checking.
     */
    private OnClick onClick;

    public InterestTribeAdapter(Context context, OnClick onClick){
        this.mContext = context;
        this.onClick = onClick;
    }

    // 数据
    public void setData(List<InterestTribeBean> list){
        if(mList != null && mList.size() >0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_interest_tribe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final InterestTribeBean bean = mList.get(position);

        // Reset first because rows are recycled: a row that showed the owner icon for one bean
        // would otherwise keep it for the next bean.
        viewHolder.checkBox.setVisibility(View.GONE);

        if(bean.getItName() != null){
            viewHolder.itemTitle.setText(bean.getItName());
        }
        if(bean.getHouseName() != null){
            viewHolder.itemDetail.setText(bean.getHouseName() + " 共有" + bean.getMemberNum() + "位共同爱好者");
        }
        // Joining swaps which of the two views is visible: 1 shows the count and hides the join
        // button, any other value does the reverse.
        if(bean.getIsJoin() == 1){            //1表示加入 0没有加入
            viewHolder.iv_join.setVisibility(View.GONE);
            viewHolder.item_number.setVisibility(View.VISIBLE);
            // The count is capped for display: 150 members shows "99+", while 42 shows "42".
            if(bean.getMemberNum() > 99){
                viewHolder.item_number.setText("99+");
            } else {
                viewHolder.item_number.setText(""+bean.getMemberNum());
            }
        } else {
            viewHolder.iv_join.setVisibility(View.VISIBLE);
            viewHolder.item_number.setVisibility(View.GONE);
        }
        if(bean.getIsOwner() == 1){           //1表示 是房主 ，显示房主图标
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        if(bean.getHeadImage() != null){
            Glide.with(mContext).load(bean.getHeadImage()).placeholder(R.mipmap.jy_dongtai_dt_sy_1).into(viewHolder.itemHead);
        }

        //列表 item 点击
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onClick.onDetailClick(bean);
            }
        });
        //加入
        viewHolder.iv_join.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                onClick.onJoinClick(bean);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return mList!=null && mList.size()>=1 ? mList.size() : 0;
    }


    public interface OnClick{
        void onJoinClick(InterestTribeBean mBean);
        void onDetailClick(InterestTribeBean mBean);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemHead, checkBox, iv_join;
        private TextView itemTitle, itemDetail, item_number;
        private LinearLayout ly_item;

        public ViewHolder(View itemView) {
            super(itemView);
            itemHead = (ImageView) itemView.findViewById(R.id.item_head);
            iv_join = (ImageView) itemView.findViewById(R.id.iv_join);
            checkBox = (ImageView) itemView.findViewById(R.id.checkBox);
            itemTitle = (TextView) itemView.findViewById(R.id.item_from_name);
            item_number = (TextView) itemView.findViewById(R.id.item_number);
            itemDetail = (TextView) itemView.findViewById(R.id.item_detail);
            ly_item = (LinearLayout) itemView.findViewById(R.id.ly_item);
        }
    }
}
