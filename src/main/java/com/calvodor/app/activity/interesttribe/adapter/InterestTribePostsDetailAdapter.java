/*
 * Lists the comments on a post (InterestTribeDetailBean.CommentBean), each with an avatar, author
 * name, date text and body. A long press opens a TwoBtnDialogFrag asking for confirmation, and
 * only an event of 0 from it passes the comment to OnItemClick. The caller can then drop that
 * comment with deleteItem, which removes it from the shared list and redraws. setData installs the
 * caller's list.
 */
package com.calvodor.app.activity.interesttribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class InterestTribePostsDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnItemClick mOnItemClick;
    /**
     * Empty until setData is called; after that it is the caller's list object and may be null.
     */
    private List<InterestTribeDetailBean.CommentBean> mList = new ArrayList<>();

    public InterestTribePostsDetailAdapter(Context mContext, OnItemClick onItemClick) {
        this.mOnItemClick = onItemClick;
        this.mContext = mContext;

    }

    /**
     * Clearing first empties the caller's previously passed list, because mList shares that
     * reference, unless the same list is passed again. A null list shows zero rows.
     */
    public void setData(List<InterestTribeDetailBean.CommentBean> list) {
        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to item (by equals). With a null list nothing is removed,
     * but rows are still refreshed.
     */
    public void deleteItem(InterestTribeDetailBean.CommentBean item) {
        if (mList != null) {
            mList.remove(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_housing_detail, parent, false);
        return new InterestTribePostsDetailAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The comment text and the gmtCreate string are shown exactly as stored; the date is not
        // converted to a relative time.
        final InterestTribeDetailBean.CommentBean bean = mList.get(position);
        viewHolder.item_content.setText(bean.getCommentInfo());
        viewHolder.tv_time.setText(bean.getGmtCreate());
        // The placeholder image shows while Glide loads the head image.
        Glide.with(mContext).load(bean.getHeadImage()).placeholder(R.mipmap.home_making_user_title).into(viewHolder.item_head);
        // Only the name has a null guard; without a name, the holder keeps its earlier text.
        if (bean.getFromSysName() != null) {
            viewHolder.item_from_name.setText(bean.getFromSysName());
        }
        viewHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog title comes from R.string.delete_confirm, and the text is centered
                // over the emptydialog_bg image.
                String title = mContext.getResources().getString(R.string.delete_confirm);
                new TwoBtnDialogFrag(mContext, R.mipmap.emptydialog_bg, title, Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int event, Object obj) {
                        // Any other event from the dialog does nothing, so the comment stays.
                        if (event == 0) {
                            mOnItemClick.onItemClick(bean);
                        }
                    }
                }).showDialog();
                // Returning false reports the long press as not consumed, while the dialog is
                // already showing.
                return false;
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

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ly_layout;
        private ImageView item_head;
        private TextView item_from_name;
        private TextView tv_time;
        private TextView item_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            ly_layout = (LinearLayout) itemView.findViewById(R.id.ly_layout);
            item_head = (ImageView) itemView.findViewById(R.id.item_head);
            item_from_name = (TextView) itemView.findViewById(R.id.item_from_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * Receives a comment after the user confirms in the dialog; the adapter does not remove the
     * comment itself.
     */
    public interface OnItemClick {
        void onItemClick(InterestTribeDetailBean.CommentBean comment);
    }
}
