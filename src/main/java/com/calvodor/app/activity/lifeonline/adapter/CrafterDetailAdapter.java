/*
 * Shows a list of comments in a RecyclerView, each row with an avatar, sender name, time and text,
 * and lets a long press ask for deletion. setData swaps in the backing list and redraws every row.
 * onBindViewHolder fills a row from the bean at its position and wires the long press to a
 * two-button dialog. A dialog result of 0 hands the bean to the OnItemClick listener. That path
 * does not touch the list itself; rows are removed only through deleteItem.
 */
package com.calvodor.app.activity.lifeonline.adapter;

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
import com.calvodor.app.activity.lifeonline.bean.CrafterMainBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class CrafterDetailAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemClick mOnItemClick;
    /**
     * Starts empty so getItemCount works before setData; after setData it holds the caller's list
     * object itself, so later changes to that list appear on the next notify.
     */
    private List<CrafterMainBean.CommentBean> mList = new ArrayList<>();

    public CrafterDetailAdapter(Context context, OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
        mContext = context;
    }

    /**
     * Fired only after the delete dialog returns result code 0, with the comment bean of the
     * long-pressed row.
     */
    public interface OnItemClick {
        void onItemClick(CrafterMainBean.CommentBean crafterCommentBean);

    }

    /**
     * The old list is emptied before the field is swapped, unless the same object is passed again,
     * so re-sending the current list keeps its contents; passing null leaves getItemCount at 0.
     */
    public void setData(List<CrafterMainBean.CommentBean> dataList) {
        if (mList != null && mList != dataList && mList.size() > 0) {
            mList.clear();
        }
        mList = dataList;
        notifyDataSetChanged();
    }

    /**
     * remove matches by equals, so a bean not in the list leaves it unchanged; all rows are
     * redrawn either way.
     */
    public void deleteItem(CrafterMainBean.CommentBean crafterCommentBean) {
        if (mList != null)
            mList.remove(crafterCommentBean);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //加载View
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_housing_detail, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        //数据绑定
        final CrafterMainBean.CommentBean bean = mList.get(position);
        viewHolder.item_content.setText(bean.getCommentInfo());
        viewHolder.tv_time.setText(bean.getGmtCreate());
        // Glide shows the placeholder image while the head image is loading.
        Glide.with(mContext).load(bean.getHeadImage()).placeholder(R.mipmap.home_making_user_title).into(viewHolder.item_head);
        if (bean.getFromSysName() != null) {
            viewHolder.item_from_name.setText(bean.getFromSysName());
        }
        // The listener is set again on every bind so the captured bean matches the row's current
        // item after the view is recycled.
        viewHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new TwoBtnDialogFrag(mContext, R.mipmap.emptydialog_bg, mContext.getResources().getString(R.string.delete_confirm), Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int ret, Object resultData) {
                        // Only result 0 forwards the bean; any other code ends here without a
                        // callback.
                        if (ret == 0) {
                            mOnItemClick.onItemClick(bean);
                        }
                    }
                }).showDialog();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // still receive it.
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    /**
     * 定义ViewHolder类
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        //定义View
        private LinearLayout ly_layout;
        private ImageView item_head;
        private TextView item_from_name;
        private TextView tv_time;
        private TextView item_content;


        /**
         * Looks up the row's views once so every later bind can reuse them.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            //初始化view
            ly_layout = itemView.findViewById(R.id.ly_layout);
            item_head = itemView.findViewById(R.id.item_head);
            item_from_name = itemView.findViewById(R.id.item_from_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }
}
