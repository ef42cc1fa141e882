/*
 * Shows a list of bitmaps, one image per row, in a recycled row layout whose holder is kept in the
 * view tag. setList swaps in a new list and redraws. Until it is called, the adapter is backed by
 * an empty list, so getCount returns 0.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvodor.R;
import com.calvodor.app.viewholders.IV_TV_ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器使用ViewHolder
 * 列表使用缓存机制
 *
 */

public class CustomServiceAdapter extends BaseAdapter {


    private Context context;
    private List<Bitmap> filepaths = new ArrayList<Bitmap>();

    public CustomServiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null argument is ignored and the current list stays; otherwise the caller's list is kept
     * by reference.
     */
    public void setList(List<Bitmap> filepaths) {
        if (filepaths != null) {
            this.filepaths = filepaths;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return filepaths.size();
    }

    @Override
    public Object getItem(int position) {
        return filepaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IV_TV_ViewHolder tvViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.iv_tv_vertical, null);
            tvViewHolder = new IV_TV_ViewHolder();
            tvViewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.iv);
            convertView.setTag(tvViewHolder);
        } else {
            tvViewHolder = (IV_TV_ViewHolder) convertView.getTag();
        }
        // For a null entry no bitmap is set during this bind.
        if (filepaths.get(position) != null) {
            tvViewHolder.imageView.setImageBitmap(filepaths.get(position));
        }
        return convertView;
    }

}
