/*
 * Shows online application records in a BaseAdapter list, each with title, creation time,
 * description, a time range with the property office, and a status label. setList swaps the
 * backing list and redraws, and getView reads each bean through getItem. Only rows with status 0
 * show an extra action view. A tap on it passes the row position to the OnItemListener.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.List;

public class PsOnlineApplyRecordAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setList is first called; getCount returns 0 while it is null.
     */
    private List<PropertyOnlineApplyRecordBean> dataList;
    private OnItemListener itemListener;

    public PsOnlineApplyRecordAdapter(Context mContext, OnItemListener itemListener) {
        this.mContext = mContext;
        this.itemListener = itemListener;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setList(List<PropertyOnlineApplyRecordBean> list) {
        // The previous list is cleared before replacement, unless the same list instance is
        // passed again.
        if (dataList != null && dataList != list && dataList.size() > 0) {
            dataList.clear();
            dataList = null;
        }
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList != null && dataList.size() != 0) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public PropertyOnlineApplyRecordBean getItem(int i) {
        // Reads the list directly with no range or null check, so it is valid only for positions
        // below getCount.
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ps_online_apply_record, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PropertyOnlineApplyRecordBean recordBean = getItem(position);
        holder.itemName.setText(recordBean.getTitle());
        holder.itemTime.setText(recordBean.getCreateTime());
        holder.itemContent.setText(recordBean.getDesc());
        // Builds two lines of detail text. For start 09:00, end 18:00 and property A it reads
        // 时间：09:00 - 18:00, then a line break, then 管理处：A. A null value prints as "null" through
        // string concatenation.
        String s1 = recordBean.getStartTime() + " - ";
        String s2 = recordBean.getEndTime() + "\n";
        String s3 = "管理处：" + recordBean.getPropertyName();
        holder.itemDetail.setText("时间：" + s1 + s2 + s3);
        int status = recordBean.getStatus();

        // The action view is hidden first and shown again only for status 0, so a recycled row
        // does not keep it visible for other statuses.
        holder.itemApply.setVisibility(View.GONE);

        // Statuses 0 to 3 have labels; any other value leaves the status text as it was.
        switch (status) {
            case 0:
                holder.itemApply.setVisibility(View.VISIBLE);
                holder.itemStatus.setText("正在申请");
                break;
            case 1:
                holder.itemStatus.setText("申请成功");
                break;
            case 2:
                holder.itemStatus.setText("未通过审核");
                break;
            case 3:
                holder.itemStatus.setText("取消申请");
                break;
        }

        // The listener is set for every row, hidden or not. It captures the final position, and
        // the listener receives that position, not the bean.
        holder.itemApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.call(position);
            }
        });
        return view;
    }

    private class ViewHolder {
        private TextView itemName;
        private TextView itemTime;
        private TextView itemStatus;
        private TextView itemContent;
        private TextView itemDetail;
        private TextView itemApply;

        public ViewHolder(View v) {
            itemName = (TextView) v.findViewById(R.id.item_name);
            itemTime = (TextView) v.findViewById(R.id.item_time);
            itemStatus = (TextView) v.findViewById(R.id.item_status);
            itemContent = (TextView) v.findViewById(R.id.item_content);
            itemDetail = (TextView) v.findViewById(R.id.item_detail);
            itemApply = (TextView) v.findViewById(R.id.item_apply);
        }
    }
}
