/*
 * Lists units with a name, an address and a check image; tapping a row makes it the chosen one in
 * place of the previous tap. Each bean's check flag holds the selection. Two fields remember the
 * last tapped bean and its image view, so a tap can uncheck the old pick without redrawing the
 * whole list. setCheck sets every flag at once and redraws. getBean returns the live list so the
 * caller can read the flags. Every tap, including a repeat tap on the current pick, reports the
 * bean to the OnItemClick callback.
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

import com.calvodor.R;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.entity.CommunityDynamicRangBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicRangeAdapter extends RecyclerView.Adapter {

    private List<CommunityDynamicRangBean> mList = new ArrayList<>();
    private Context mContext;
    private LoginBean.ParamsBean checkBean = null;
    private boolean isCheck = false;
    /**
     * Bean from the previous tap. It is null until the first tap, and the next tap on a different
     * bean clears its flag.
     */
    private CommunityDynamicRangBean lastBean;
    /**
     * Check image of the previously tapped row, switched to the unchecked image when a different
     * row is tapped.
     */
    private ImageView lastView;
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void onItemClick(CommunityDynamicRangBean bean);
    }

    public CommunityDynamicRangeAdapter(Context mContext, OnItemClick onClick) {
        this.mContext = mContext;
        this.onItemClick = onClick;
    }

    /**
     * Empties the old list object before taking the new one, so any other holder of the old list
     * sees it empty. Unlike the other setters here, it does not redraw the rows, so the caller has
     * to.
     */
    public void setData(List<CommunityDynamicRangBean> list) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        this.mList = list;
    }

    public List<CommunityDynamicRangBean> getBean() {
        return this.mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_dynamic_range_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(item);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;

        final CommunityDynamicRangBean bean = mList.get(position);
        viewHolder.tv_property.setText(bean.getUnitName());
        viewHolder.tv_address.setText(bean.getUnitAddress());
        // The image is set from the bean's flag on every bind, so flags set by setCheck or by taps
        // survive row recycling.
        if (bean.isCheck()) {
            viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
        } else {
            viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_2));
        }
        viewHolder.ly_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: tap A, then tap B. A's image and flag go off, B's go on, and B becomes
                // lastBean. Tapping B again skips this block and only reports B to the callback
                // once more.
                if (lastBean != bean) {     //只能对应的选择哪一个
                    if (lastView != null) {
                        lastView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_2));
                    }
                    bean.setCheck(true);
                    if (lastBean != null) {
                        lastBean.setCheck(false);
                    }
                    viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
                }
                lastView = viewHolder.iv_check_img;
                lastBean = bean;
                onItemClick.onItemClick(bean);
            }
        });
    }

    /**
     * 是否全选
     */
    public void setCheck(boolean isCheck) {
        // Sets the flag on every bean and then redraws all rows. lastBean and lastView keep
        // pointing at the last tapped row.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setCheck(isCheck);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list.
        return ((mList == null || mList.size() <= 0) ? 0 : mList.size());
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_property;
        private TextView tv_address;
        private ImageView iv_check_img;
        private LinearLayout ly_item;

        public MyViewHolder(View itemView) {
            super(itemView);
            ly_item = itemView.findViewById(R.id.ly_item);
            tv_property = itemView.findViewById(R.id.tv_property);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_check_img = itemView.findViewById(R.id.iv_check_img);
        }
    }

}
