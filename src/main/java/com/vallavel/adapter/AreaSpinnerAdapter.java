/*
 * Feeds a list of HDLDataBean entries to a spinner, showing the main name of each entry's
 * HDLMainBean. setList swaps the list and asks the view to redraw. getView inflates a row only
 * when none is recycled and otherwise reuses the ViewHolder stored in the row's tag.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.entity.HDLDataBean;
import com.vallavel.entity.HDLMainBean;
import com.calvodor.R;

import java.util.List;

/**
 * 区域选择的区域选择适配器
 */

public class AreaSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<HDLDataBean> list;

    public AreaSpinnerAdapter(Context context, List<HDLDataBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HDLDataBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setList(null) shows no rows instead of throwing.
        if (list != null && list.size() > 0) {
            return list.size();
        }

        return 0;
    }

    @Override
    public HDLMainBean getItem(int position) {
        // Returns the wrapped HDLMainBean rather than the list entry; position must lie within the
        // current list.
        return list.get(position).getMain();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent, so layout parameters on the item layout's root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_hdl, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HDLMainBean mainBean = getItem(position);
        viewHolder.textView.setText(mainBean.getMainName());
        return convertView;
    }

    static class ViewHolder {
        private TextView textView;

        public ViewHolder(View convertView) {
            textView = (TextView) convertView.findViewById(R.id.item_text);
        }
    }

}
