/*
 * Supplies spinner rows showing each bean's name, from a list given at construction or replaced
 * through setList; a null or empty list gives zero rows, and BaseAdapter's drop-down rows use this
 * same getView.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertySpinnerBean;

import java.util.List;

/**
 * Spinner 适配器
 */
public class PropertyApplySpinnerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The reference is stored as given; getItem indexes it directly.
     */
    private List<PropertySpinnerBean> list;

    public PropertyApplySpinnerAdapter(Context context, List<PropertySpinnerBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<PropertySpinnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public PropertySpinnerBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with a null parent; the holder is kept in the tag so a reused view skips
            // the lookup.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_spinner_hdl, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name is shown; every other bean field is ignored here.
        PropertySpinnerBean bean = getItem(position);
        viewHolder.textView.setText(bean.getName());
        return convertView;
    }

    static class ViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.item_text);
        }
    }
}
