/*
 * Lists notifications about community posts. Each row pairs a friend's comment or reply (avatar,
 * name, time, house name and text) with the post it concerns (the author's avatar, name and post
 * text). setData replaces the list and redraws all rows. Binding writes every view on each call,
 * clearing any view whose field is null, so a recycled row never keeps stale data. A long press on
 * a row hands its bean to the OnItemClick callback given at construction.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.entity.CommunityDynamicMsgBean;
import com.calvodor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicNewMsgAdapter extends RecyclerView.Adapter {

    /**
     * setData replaces this field with the caller's own list object, not a copy.
     */
    private List<CommunityDynamicMsgBean> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClick onItemClick;

    /**
     * Despite the interface name, its one method is fired by a long press on the whole row.
     */
    public interface OnItemClick {
        void onLongClick(CommunityDynamicMsgBean bean);

    }

    public CommunityDynamicNewMsgAdapter(Context mContext, OnItemClick onItemClick) {
        this.mContext = mContext;
        this.onItemClick = onItemClick;
    }


    /**
     * Clears the old list before swapping in the new one, so any other holder of the old list sees
     * it emptied.
     */
    public void setData(List<CommunityDynamicMsgBean> list) {
        // The old list object is emptied before the field moves to the new one, which may be null;
        // getItemCount then reports 0.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_community_dynamic_msg, parent, false);
        return new ViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final CommunityDynamicMsgBean bean = mList.get(position);
        // A null field clears its view (images fall back to the placeholder), so a reused row
        // never keeps the old text or image.
        Glide.with(mContext).load(bean.getHeadImg()).placeholder(R.mipmap.jy_test_head1).into(viewHolder.item_friend_head);
        if (bean.getNickName() != null) {
            viewHolder.item_friend_name.setText(bean.getNickName());
        } else {
            viewHolder.item_friend_name.setText("");
        }
        if (bean.getGmtCreate() != null) {
            viewHolder.tv_time.setText(bean.getGmtCreate());
        } else {
            viewHolder.tv_time.setText("");
        }
        if (bean.getHouseName() != null) {
            viewHolder.item_location.setText(bean.getHouseName());
        } else {
            viewHolder.item_location.setText("");
        }
        // The detail text depends on who is involved. Take from "u2", to "u3" and content "hi": if
        // u3 is the logged-in user, the row shows "u2", the reply-to-you phrase, then "hi".
        // Otherwise it shows "u2@u3: hi". If either username is null, only "hi" is shown.
        if (bean.getDestContent() != null) {
            if (bean.getFromSysJyh()!=null&&bean.getToSysJyh()!=null){
                // The comparison reads the username from NewMainActivity's static loginBean, so
                // that bean must be set before any row with both usernames is bound.
                if (bean.getToSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                    viewHolder.item_detail.setText(bean.getFromSysJyh() + "回复你：" + bean.getDestContent());
                } else {
                    viewHolder.item_detail.setText(bean.getFromSysJyh() + "@" + bean.getToSysJyh() + ": " + bean.getDestContent());
                }
            }else{
                viewHolder.item_detail.setText(bean.getDestContent());
            }

        } else {
            viewHolder.item_detail.setText("");
        }
        // The second avatar belongs to the post's author and has its own placeholder image.
        Glide.with(mContext).load(bean.getInfoHeadImg()).placeholder(R.mipmap.jy_dongtai_dt_sy_7).into(viewHolder.item_head);
        if (bean.getInfoNickname() != null) {
            viewHolder.item_from_name.setText(bean.getInfoNickname());
        } else {
            viewHolder.item_from_name.setText("");
        }
        if (bean.getInfoContent() != null) {
            viewHolder.item_content.setText(bean.getInfoContent());
        } else {
            viewHolder.item_content.setText("");
        }
        // A new listener is attached on every bind, so it always reports the bean now shown in
        // this row. Returning true consumes the long press, so no ordinary click follows it.
        viewHolder.ly_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick.onLongClick(bean);
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so a null passed to setData shows no rows.
        return ((mList == null || mList.size() < 1) ? 0 : mList.size());
    }

    /**
     * Looks up all row views once per inflated row. ly_item is the row's root view and receives
     * the long press.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView item_friend_head;//好友头像
        private TextView item_friend_name;//好友昵称
        private TextView item_location;//地址
        private TextView item_detail;//评论或回复内容
        private TextView tv_time;//时间
        private CircleImageView item_head;//发布动态的用户头像
        private TextView item_from_name;//发布动态的用户名称
        private TextView item_content;//动态的内容
        private LinearLayout ly_item;//整个item View

        public ViewHolder(View itemView) {
            super(itemView);
            ly_item=itemView.findViewById(R.id.ly_item);
            item_friend_head = itemView.findViewById(R.id.item_friend_head);
            item_friend_name = itemView.findViewById(R.id.item_friend_name);
            item_location = itemView.findViewById(R.id.item_location);
            item_detail = itemView.findViewById(R.id.item_detail);
            tv_time = itemView.findViewById(R.id.tv_time);
            item_head = itemView.findViewById(R.id.item_head);
            item_from_name = itemView.findViewById(R.id.item_from_name);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }
}
