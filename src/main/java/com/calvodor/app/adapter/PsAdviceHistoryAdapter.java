/*
 * Fills an AdapterView such as a ListView with advice records. Each row shows the title, time,
 * text and property name, plus a status label that depends on whether the record has a reply.
 * setList keeps the caller's list by reference. getView reuses row views through a ViewHolder
 * stored in each view's tag. A tap on a row passes that row's record to the OnItemClick callback
 * given at construction.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyAdviceRecordBean;

import java.util.List;

public class PsAdviceHistoryAdapter extends BaseAdapter {

    private Context mContext;

    private List<PropertyAdviceRecordBean> dataList;

    private OnItemClick onItemClick;

    public PsAdviceHistoryAdapter(Context mContext,OnItemClick click) {
        this.mContext = mContext;
        this.onItemClick = click;
    }

    /**
     * Stored by reference, not copied, so edits the caller makes to the same list show on the next
     * refresh. Passing null is allowed and gives a count of 0.
     */
    public void setList(List<PropertyAdviceRecordBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (dataList != null && dataList.size() != 0) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public PropertyAdviceRecordBean getItem(int position) {
        // Assumes a non-null list and a position below getCount, which is the only range the list
        // asks for.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the item layout's root are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ps_advice_history, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PropertyAdviceRecordBean bean = getItem(position);

        viewHolder.itemTitle.setText(bean.getTitle());
        viewHolder.itemTime.setText(bean.getCreateTime());
        viewHolder.itemContent.setText(bean.getDesc());
        viewHolder.itemHouse.setText("物业：" + bean.getPropertyName());

        // Only status 1 shows the reply line with its text. Any other value hides it again, which
        // matters because row views are reused.
        if (bean.getStatus() == 1) {
            viewHolder.itemReply.setVisibility(View.VISIBLE);
            viewHolder.itemReply.setText("回复: " + bean.getReply());
            viewHolder.itemStatus.setText("已回复");
        } else {
            viewHolder.itemStatus.setText("提交成功");
            viewHolder.itemReply.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this record, so a reused row reports
        // the record it was last bound to.
        viewHolder.ly_Advice.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                onItemClick.onItemClick(bean);

            }
        });

        return convertView;
    }

    private class ViewHolder {

        private TextView itemTitle, itemTime, itemStatus, itemContent, itemHouse, itemReply;
        private LinearLayout ly_Advice;

        public ViewHolder(View view) {
            ly_Advice = view.findViewById(R.id.ly_Advice);
            itemTitle = view.findViewById(R.id.item_from_name);
            itemTime = view.findViewById(R.id.item_time);
            itemStatus = view.findViewById(R.id.item_status);
            itemContent = view.findViewById(R.id.item_content);
            itemHouse = view.findViewById(R.id.item_house);
            itemReply = view.findViewById(R.id.item_reply);
        }
    }


    public interface OnItemClick {
        void onItemClick(PropertyAdviceRecordBean bean);
    }


}
