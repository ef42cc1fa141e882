/*
 * Lists notification messages, each row showing the sender's avatar, nickname, a time and a
 * one-line text built from the message. setData swaps in the caller's list and redraws.
 * onBindViewHolder picks the text by message type, and by whether the message is addressed to the
 * logged-in user read from NewMainActivity.loginBean. A long press hands the row's bean straight
 * to OnItemClick.onLongClick, with no confirmation step in this adapter.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.bean.CrafterMsgbean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CrafterNewMsgAdapter extends RecyclerView.Adapter {

    /**
     * Called on every row long press and invoked without a null check, so it must be non-null.
     */
    private OnItemClick onItemClick;
    private Context mContext;
    private List<CrafterMsgbean> mList = new ArrayList<>();

    public CrafterNewMsgAdapter(Context context, OnItemClick onItemClick) {
        mContext = context;
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        void onLongClick(CrafterMsgbean beans);
    }

    /**
     * The previous list is cleared unless it is the same object, then replaced by reference; null
     * gives zero rows.
     */
    public void setData(List<CrafterMsgbean> dataList) {
        if (mList != null && mList != dataList && mList.size() > 0) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_interesttribe_msg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final CrafterMsgbean bean = mList.get(position);
        //加载头像
        if (bean.getHeadImg() != null) {
            // The avatar is loaded only when the URL is non-null. Otherwise the default head image
            // is shown.
            Glide.with(mContext).load(bean.getHeadImg()).placeholder(R.mipmap.jy_test_head1).into(viewHolder.item_head);
        } else {
            Glide.with(mContext).load(R.mipmap.jy_test_head1).into(viewHolder.item_head);
        }
        if (bean.getNickName() != null) {
            viewHolder.item_from_name.setText(bean.getNickName());
        }
        if (bean.getGmtCreate() != null) {
            // The stored creation time is converted by DateUtil.dateToStamp and that result is
            // formatted by TimeUtil.getRelativeTime2; with no time present the text is not set.
            viewHolder.tv_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        }
        // Type 1 always shows a fixed text and ignores the message content; every other type goes
        // to the content rules below.
        if (bean.getType() == 1) {
            viewHolder.item_content.setText("赞了你!");
        } else {
            if (bean.getDestContent() != null) {
                // The nickname prefix is added only when both sender and receiver ids are present;
                // otherwise the bare content is shown.
                if (bean.getFromSysJyh() != null && bean.getToSysJyh() != null) {
                    // A receiver id equal to the logged-in username gives nickname, a fixed reply
                    // marker, then content; any other receiver gives "nickname: content". This
                    // requires NewMainActivity.loginBean to be set before binding.
                    if (bean.getToSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                        viewHolder.item_content.setText(bean.getNickName() + "回复你：" + bean.getDestContent());
                    } else {
                        viewHolder.item_content.setText(bean.getNickName() + ": " + bean.getDestContent());
                    }
                } else {
                    viewHolder.item_content.setText(bean.getDestContent());
                }
            }

        }

        viewHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The bean is captured per bind, so after recycling the callback receives the
                // row's current message.
                onItemClick.onLongClick(bean);
                // Returning false leaves the long press unconsumed for other handlers.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    // ViewHolder
    private class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView item_head;
        private TextView item_from_name;
        private TextView item_content;
        private TextView tv_time;
        private LinearLayout ly_layout;
        private ImageView imageView12;


        /**
         * Finds the row views once so each bind can reuse them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //初始化view
            ly_layout = itemView.findViewById(R.id.ly_layout);
            item_head = itemView.findViewById(R.id.item_head);
            item_from_name = itemView.findViewById(R.id.item_from_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            imageView12 = itemView.findViewById(R.id.imageView12);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }

}
