/*
 * Shows the comments of a housing post, each with its text, a relative time, the commenter's
 * avatar and the commenter's name. A long press opens a two-button confirmation dialog, and only
 * when the dialog reports request code 0 is the comment handed to the owner through OnItemClick.
 * deleteItem removes a given comment from the list and redraws. Data is set with setData and held
 * by reference.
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
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HousingDetailAdapter extends RecyclerView.Adapter{
    private List<HousingMainBean.CommentBean> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClick mOnItemClick;
    public HousingDetailAdapter(Context context, OnItemClick onItem) {
        mOnItemClick = onItem;
        mContext = context;
    }
    /**
     * Adopts the caller's list by reference; a null list shows no rows, because getItemCount
     * checks for null.
     */
    public void setData(List<HousingMainBean.CommentBean> list){
        if (mList != null && mList.size() > 0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }
    /**
     * Tolerates a null list, and the redraw runs even when nothing was removed.
     */
    public void deleteItem(HousingMainBean.CommentBean item){
        if (mList != null){
            mList.remove(item);
        }
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_housing_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        final HousingMainBean.CommentBean bean = mList.get(position);
        //加载内容
        itemHolder.item_content.setText(bean.getCommentInfo());

        //加载时间
        itemHolder.tv_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        //加载头像，名字
        Glide.with(mContext).load(bean.getHeadImage()).into(itemHolder.item_head);
        // Only a non-null sender name is written; a null name leaves the view's text as it was.
        if (bean.getFromSysName() != null){
            itemHolder.item_from_name.setText(bean.getFromSysName());
        }

        itemHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built on every long press using the shared delete-confirmation
                // string. If code 0 comes back, the bean captured by this row reaches the owner;
                // any other code does nothing.
                new TwoBtnDialogFrag(mContext, R.mipmap.emptydialog_bg, mContext.getResources().getString(R.string.delete_confirm), Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int requestCode, Object data) {
                        if (requestCode == 0){
                            mOnItemClick.onItemClick(bean);
                        }
                    }
                }).showDialog();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 both for a null list and for an empty one.
        return mList == null || mList.size() < 1 ? 0 : mList.size();
    }
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ly_layout;
        private ImageView item_head;
        private TextView item_from_name;
        private TextView tv_time;
        private TextView item_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            ly_layout = itemView.findViewById(R.id.ly_layout);
            item_head = itemView.findViewById(R.id.item_head);
            item_from_name = itemView.findViewById(R.id.item_from_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            item_content = itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * Receives the confirmed comment, which the owner can pass back to deleteItem to drop it from
     * the list.
     */
    public interface OnItemClick{
        void onItemClick(HousingMainBean.CommentBean item);
    }
}
