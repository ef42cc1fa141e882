/*
 * Shows contact suggestions as single text rows. setList replaces the whole list and refreshes the
 * view; getView prints each entry's show_name.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.app.comunication.bean.IntellegenceSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact suggestions under the dial keypad (the CMD 204 search): one row per name.
 */
public class DialLogAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount is 0 before the first setList.
     */
    private List<IntellegenceSearchBean.ContactsParams> list = new ArrayList<>();

    public DialLogAdapter(Context context) {
        this.context = context;
    }

    /** A null list (no match) empties the rows. */
    public void setList(List<IntellegenceSearchBean.ContactsParams> list) {
        this.list = list != null ? list : new ArrayList<IntellegenceSearchBean.ContactsParams>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ContactsParams entry itself, typed as Object.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_1 has a TextView as its root view, which is why the root is cast
            // straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getShow_name());
        return convertView;
    }
}
