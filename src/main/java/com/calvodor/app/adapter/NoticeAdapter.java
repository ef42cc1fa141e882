/*
 * Lists community notices, one row per VillageNotice.Detail, showing the title, community name and
 * summary. Each row's views are held in a ViewHolder stored in the tag. setData replaces the
 * backing list and asks the list to redraw.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.VillageNotice;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private List<VillageNotice.Detail> details;
    private Context context;

    public void setData(List<VillageNotice.Detail> details) {
        // The list is stored as given, so changes the caller makes to it show at the next refresh.
        this.details = details;
        this.notifyDataSetChanged();
    }

    public NoticeAdapter(Context context, List<VillageNotice.Detail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be created before any notices load.
        return null != details ? details.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated once and tagged with their holder; recycled rows reuse that holder
        // without lookups.
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_list_notice, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // All three texts are rewritten on every bind so a recycled row drops the previous
        // notice's values.
        viewHolder.title.setText(details.get(position).getTitle());
        viewHolder.villageName.setText(details.get(position).getXqname());
        // The leading spaces indent the first line of the summary.
        viewHolder.summary.setText("         " + details.get(position).getSummary());
        return contentView;
    }

    private class ViewHolder {
        TextView title;
        TextView villageName;
        TextView summary;

        public ViewHolder(View convertView) {
            title = (TextView) convertView.findViewById(R.id.item_title);
            villageName = (TextView) convertView.findViewById(R.id.item_villagename);
            summary = (TextView) convertView.findViewById(R.id.item_summary);
        }
    }
}
