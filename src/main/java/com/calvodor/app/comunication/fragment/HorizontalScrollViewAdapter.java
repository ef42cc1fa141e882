/*
 * Supplies item views to a horizontal scroller: getCount gives the number of items, and getView
 * inflates one layout per position, setting its image from imgRes and its text from title at the
 * same index.
 */
package com.calvodor.app.comunication.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

import java.util.ArrayList;

/**
 * The items of a MyHorizontalScrollView: an image over a title, imgRes[k] with title[k].
 */
public class HorizontalScrollViewAdapter {
    private final Context context;
    private final ArrayList<Integer> imgRes;
    private final ArrayList<String> title;

    public HorizontalScrollViewAdapter(Context context, ArrayList<Integer> imgRes, ArrayList<String> title) {
        this.context = context;
        this.imgRes = imgRes;
        this.title = title;
    }

    /**
     * Counted from imgRes alone, so title must hold at least as many entries, or getView throws
     * IndexOutOfBoundsException.
     */
    public int getCount() {
        return imgRes.size();
    }

    public View getView(int position, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent's layout params apply but the caller
        // decides when to add the view; no view is reused, so each call builds a new one.
        View view = LayoutInflater.from(context).inflate(R.layout.grid_item_tenementserve, parent, false);
        ((ImageView) view.findViewById(R.id.iv_item)).setImageResource(imgRes.get(position));
        ((TextView) view.findViewById(R.id.tv_item)).setText(title.get(position));
        return view;
    }
}
