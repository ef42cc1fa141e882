/*
 * Feeds a list of HDLZonesBean to an AdapterView, one row per entry showing its name. setList
 * swaps the backing list and notifies observers, so the view asks getCount and getView again;
 * getView reuses recycled rows through a ViewHolder kept in the row's tag.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.entity.HDLZonesBean;
import com.calvodor.R;

import java.util.List;

public class PositionSpinnerAdapter extends BaseAdapter {

    private Context context;
    private List<HDLZonesBean> list;

    public PositionSpinnerAdapter(Context context, List<HDLZonesBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given reference, not a copy; notifyDataSetChanged makes the view rebuild from the
     * new list.
     */
    public void setList(List<HDLZonesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public HDLZonesBean getItem(int position) {
        // No null or range check: List.get throws IndexOutOfBoundsException outside 0 to size-1.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and tag a new row only when no recycled one is offered; otherwise the tag
        // returns its holder, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_hdl, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HDLZonesBean bean = getItem(position);
        viewHolder.textView.setText(bean.getName());

        return convertView;
    }

    static class ViewHolder {

        private TextView textView;

        public ViewHolder(View view) {
            textView = view.findViewById(R.id.item_text);
        }
    }
}
