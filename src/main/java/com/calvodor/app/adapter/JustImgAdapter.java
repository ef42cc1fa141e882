/*
 * Shows one ImageView row per drawable resource id in the array given at construction. Rows are
 * recycled through convertView, and the array is read directly on every call.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvodor.R;

/**
 * A list of pictures only, one drawable resource per row (the help pages).
 */
public class JustImgAdapter extends BaseAdapter {
    private Context context;
    /**
     * Drawable resource ids, one row each, in display order.
     */
    private int[] images;

    public JustImgAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer, not the image.
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is none to recycle. A recycled row just gets
            // its picture replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_just_img, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.iv_img);
        img.setImageResource(images[position]);
        return convertView;
    }
}
