/*
 * Shows a RecyclerView of advice records in a single layout. Each row has a status label, an
 * optional reply line and a reply icon that appears only while the record's status is 0. setList
 * swaps in the caller's list and refreshes. onBindViewHolder fills the views from the record at
 * that position. Taps go to the OnItemClickListener given at construction: the reply icon calls
 * reply and the row calls gotoDetail, each with the record itself.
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

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyManagerAdviceBean;

import java.util.ArrayList;
import java.util.List;

public class PsManagerAdviceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts as an empty list but is replaced by reference in setList, so it can be null or a list
     * the caller still holds.
     */
    private List<PropertyManagerAdviceBean> sDataList = new ArrayList<>();
    private OnItemClickListener itemListener;

    public PsManagerAdviceAdapter(Context context, OnItemClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is not read.
        View mView = LayoutInflater.from(context).inflate(R.layout.adapter_property_manager_advice, parent, false);
        return new ViewHolderAdvice(mView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Declared final so that both click listeners below can capture this record directly,
        // rather than looking it up by position later.
        final PropertyManagerAdviceBean bean = sDataList.get(position);
        ViewHolderAdvice adapter = (ViewHolderAdvice) viewHolder;

        if (null != bean.getTitle()) {
            adapter.itemTitle.setText(bean.getTitle());
        }
        if (null != bean.getDesc()) {
            adapter.itemContent.setText(bean.getDesc());
        }
        if (null != bean.getPropertyName()) {
            adapter.itemHouse.setText("物业:" + bean.getPropertyName());
        }
        // A null reply leaves the reused row's earlier reply text. The line is hidden anyway when
        // the status is 0.
        if (null != bean.getReply()) {
            adapter.itemReply.setText("回复:" + bean.getReply());
        }
        if (null != bean.getReplyTime()) {

        }
        if (null != bean.getCreateTime()) {
            adapter.itemTime.setText(bean.getCreateTime());
        }
        // Status 0 hides the reply line and shows the reply icon. Any other value, for example 1,
        // does the reverse, so unknown codes display as replied.
        if (bean.getStatus() == 0) {
            adapter.itemStatus.setText("未回复");
            adapter.itemReply.setVisibility(View.GONE);
            adapter.tv_do_reply.setVisibility(View.VISIBLE);
        } else {
            adapter.itemStatus.setText("已回复");
            adapter.itemReply.setVisibility(View.VISIBLE);
            adapter.tv_do_reply.setVisibility(View.GONE);
        }

        adapter.tv_do_reply.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                itemListener.reply(bean);
            }
        });

        adapter.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                itemListener.gotoDetail(bean);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Also covers the null list that setList(null) can leave behind.
        if (null == sDataList || sDataList.size() <= 0) {
            return 0;
        } else {
            return sDataList.size();
        }
    }

    /**
     * When the old list is non-empty and not the list passed in, it is cleared before being replaced,
     * and that old list may be one a caller passed in earlier. The new list is kept by reference, and passing null makes
     * the count 0.
     */
    public void setList(List<PropertyManagerAdviceBean> list) {
        if (null != sDataList && sDataList != list && sDataList.size() > 0) {
            this.sDataList.clear();
        }
        this.sDataList = list;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without reading bean, so the change must already have been made on the
     * object held in the list.
     */
    public void updateItem(PropertyManagerAdviceBean bean) {
        notifyDataSetChanged();
    }


    private class ViewHolderAdvice extends RecyclerView.ViewHolder {

        private TextView itemTitle, itemTime, itemStatus, itemContent, itemHouse, itemReply;
        private LinearLayout ly_item;
        private ImageView tv_do_reply;

        public ViewHolderAdvice(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.item_from_name);
            itemTime = view.findViewById(R.id.item_time);
            itemStatus = view.findViewById(R.id.item_status);
            itemContent = view.findViewById(R.id.item_content);
            itemHouse = view.findViewById(R.id.item_house);
            itemReply = view.findViewById(R.id.item_reply);
            ly_item = view.findViewById(R.id.ly_item);
            tv_do_reply = view.findViewById(R.id.tv_do_reply);
        }
    }

    /**
     * Both callbacks receive the record itself, not its position, so they stay correct even if the
     * list is later refreshed.
     */
    public interface OnItemClickListener {

        void reply(PropertyManagerAdviceBean bean);

        void gotoDetail(PropertyManagerAdviceBean bean);

    }
}
