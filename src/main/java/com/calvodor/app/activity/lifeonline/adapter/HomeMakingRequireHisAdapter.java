/*
 * Lists demand history records, each row showing the demand text, creation time, contact name and
 * a status label. Three gestures go to the owner through OnItemClick. A tap on the status label
 * asks to roll the demand back, but only while it is still publishing and only if the logged-in
 * user published it. A long press passes the demand id as text, and a plain tap on the row passes
 * the whole record for a detail view.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingRequireHisBean;

import java.util.ArrayList;
import java.util.List;

public class HomeMakingRequireHisAdapter extends RecyclerView.Adapter{
    private List<HomeMakingRequireHisBean> mList = new ArrayList<>();
    private OnItemClick mOnItemClick;
    public HomeMakingRequireHisAdapter(OnItemClick onItem) {
        mOnItemClick = onItem;
    }
    /**
     * Replaces the rows with the caller's list by reference and redraws all of them. The list must
     * be non-null, because getItemCount reads its size directly.
     */
    public void setList(List<HomeMakingRequireHisBean> list){
        if (mList != null && mList.size() > 0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life_online_home_making_my_require_his, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        final HomeMakingRequireHisBean bean = mList.get(position);
        // Null fields are cleared, so a recycled row does not keep its earlier text for them.
        if (bean.getDemand() != null){
            itemHolder.tv_context.setText(bean.getDemand());
        } else {
            itemHolder.tv_context.setText("");
        }
        if (bean.getCreateTime() != null){
            itemHolder.tv_time.setText(bean.getCreateTime());
        } else {
            itemHolder.tv_time.setText("");
        }
        if (bean.getLinkmanName() != null){
            itemHolder.tv_name.setText(bean.getLinkmanName());
        } else {
            itemHolder.tv_name.setText("");
        }

        //status  0发布中 1撤回 其他取消
        if (bean.getStatus() == 0){
            itemHolder.item_status.setText("发布中");
        }else if (bean.getStatus() == 1){
            itemHolder.item_status.setText("撤回");
        }else {
            itemHolder.item_status.setText("取消");
        }
        itemHolder.item_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher's system id is compared with the username in NewMainActivity's
                // static loginBean, so that bean must be set before a tap. With status 1, or any
                // value other than 0, the tap does nothing.
                if (bean.getStatus() == 0 && bean.getSystemJyh().equals(NewMainActivity.loginBean.getUsername())) {
                    // 发布中且为当前用户发布时，点击撤回需求
                    mOnItemClick.rollBack(bean.getDemandId()+"");
                }
            }
        });

        itemHolder.ly_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The id is turned into a String by concatenation. Returning true consumes the long
                // press so the click listener below does not also react.
                mOnItemClick.onItemClick(bean.getDemandId()+"");
                return true;
            }
        });
        // A plain tap hands over the whole bound record rather than just its id.
        itemHolder.ly_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClick.toDetail(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's child views once per inflated layout.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_context;
        private TextView item_status;
        private TextView tv_time;
        private TextView tv_name;
        private LinearLayout ly_item;
        public MyViewHolder(View itemView) {
            super(itemView);
            ly_item = itemView.findViewById(R.id.ly_item);
            tv_context  = itemView.findViewById(R.id.tv_context);
            item_status  = itemView.findViewById(R.id.item_status);
            tv_time  = itemView.findViewById(R.id.tv_time);
            tv_name= itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Each gesture on a row reaches the owner through one of these methods. A numeric demand id of
     * 42 arrives at rollBack or onItemClick as the String "42".
     */
    public interface OnItemClick {
        void rollBack(String demandId);  // 撤回
        void onItemClick(String demandId); // 长按
        void toDetail(HomeMakingRequireHisBean bean); // 详情
    }
}
