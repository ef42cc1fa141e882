package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Village search results. SearchVillageActivity makes no search request, so the list stays empty
 * and the screen shows only the typed text.
 */
public class SearchVillageAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names = new ArrayList<>();

    public SearchVillageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(names.get(position));
        return convertView;
    }
}
