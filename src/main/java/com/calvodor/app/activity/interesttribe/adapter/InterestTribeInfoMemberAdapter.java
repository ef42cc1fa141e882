/*
 * Lists tribe members as rows with an avatar and a nickname, and reports a tapped member to the
 * OnItemClick callback given at construction. setData installs the caller's list and redraws;
 * binding reads only from that list.
 */
package com.calvodor.app.activity.interesttribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeInfoBean;

import java.util.ArrayList;
import java.util.List;

public class InterestTribeInfoMemberAdapter extends RecyclerView.Adapter {
    private Context mCotext;
    private OnItemClick onItemClick;
    /**
     * Empty until setData is called; after that it is the caller's list object and may be null.
     */
    private List<InterestTribeInfoBean.Member> mList = new ArrayList<>();

    public InterestTribeInfoMemberAdapter(Context mCotext, OnItemClick onItemClick) {
        this.mCotext = mCotext;
        this.onItemClick= onItemClick;
    }

    /**
     * The previously passed list is cleared, because mList refers to it, unless the same object is
     * passed again. A null list gives zero rows.
     */
    public void setData(List<InterestTribeInfoBean.Member> list) {
        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_interesrtribe_info__member_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final InterestTribeInfoBean.Member bean = mList.get(position);
        // Avatar and nickname are reset when null, so a recycled holder does not keep the previous
        // member's image or name.
        if (bean.getHeadImage() != null) {
            Glide.with(mCotext).load(bean.getHeadImage()).into(viewHolder.item_head);
        } else {
            Glide.with(mCotext).load((String) null).into(viewHolder.item_head);
        }
        if (bean.getNickname() != null) {
            viewHolder.tv_member_name.setText(bean.getNickname());
        } else {
            viewHolder.tv_member_name.setText("");
        }
        // The listener captures this row's member, so the callback receives the bean rather than a
        // position.
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
              onItemClick.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both yield zero rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private com.calvodor.widget.CircleImageView item_head;
        private TextView tv_member_name;
        private LinearLayout ly_item;


        public ViewHolder(View itemView) {
            super(itemView);
            item_head = (com.calvodor.widget.CircleImageView) itemView.findViewById(R.id.item_head);
            tv_member_name = (TextView) itemView.findViewById(R.id.tv_member_name);
            ly_item = (LinearLayout) itemView.findViewById(R.id.ly_item);
        }
    }

    /**
     * Receives the member whose row was tapped.
     */
    public interface OnItemClick{
        void onItemClick(InterestTribeInfoBean.Member bean);
    }
}
