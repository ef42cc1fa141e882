/*
 * Grid adapter over two parallel arrays. getCount follows texts, and getView reads texts[i] and
 * resids[i] together into a recycled cell.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

/**
 * Grid cells of an icon over a label; texts[i] goes with resids[i].
 */
public class MyGridAdapterTwo extends BaseAdapter {
    private final Context context;
    private final String[] texts;
    private final int[] resids;

    public MyGridAdapterTwo(Context context, String[] texts, int[] resids) {
        this.context = context;
        this.texts = texts;
        this.resids = resids;
    }

    @Override
    public int getCount() {
        // The count comes from texts only, so resids must be at least as long, or getView throws
        // for the extra positions.
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label, not the icon id.
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new cell is inflated only when there is none to recycle; the icon and label are
            // always set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_tenementserve, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.iv_item)).setImageResource(resids[position]);
        ((TextView) convertView.findViewById(R.id.tv_item)).setText(texts[position]);
        return convertView;
    }
}
