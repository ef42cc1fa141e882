/*
 * Filters a village list by name and shows the matches as single text rows. search rebuilds the
 * shown list from scratch each time and refreshes the view. The other methods read only that
 * filtered list.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.app.comunication.bean.VillageListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Village search results: the communities of the CMD 154 list whose name holds the typed text.
 */
public class SearchVillageAdapter extends BaseAdapter {

    private final Context context;
    private final List<VillageListBean> villages = new ArrayList<>();

    public SearchVillageAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the communities of all whose name holds text. */
    public void search(List<VillageListBean> all, String text) {
        // Cleared first, so each search replaces the previous results rather than adding to them.
        villages.clear();
        if (all != null) {
            for (VillageListBean village : all) {
                // A case-sensitive substring match: with names North Park and South Park, the text
                // Park keeps both and park keeps none. Empty text keeps every village with a name,
                // and a village with a null name is always left out.
                if (village.getName() != null && village.getName().contains(text)) {
                    villages.add(village);
                }
            }
        }
        // Called even when all is null, so the list then shows empty.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return villages.size();
    }

    @Override
    public VillageListBean getItem(int position) {
        return villages.get(position);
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
        ((TextView) convertView).setText(villages.get(position).getName());
        return convertView;
    }
}
