/*
 * Holds one light row's views, a name label, an image and a SeekBar, looked up once when the
 * holder is built so binding code reuses them.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvodor.R;

/**
 * 灯光
 */

class LightViewHodler extends RecyclerView.ViewHolder {
    protected TextView lightName;
    protected ImageView lightImg;
    protected SeekBar lightBar;

    public LightViewHodler(View itemView) {
        super(itemView);
        lightName = (TextView) itemView.findViewById(R.id.light_name);
        lightImg = (ImageView) itemView.findViewById(R.id.light_img);
        lightBar = (SeekBar) itemView.findViewById(R.id.light_bar);
    }
}
