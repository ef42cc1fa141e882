/*
 * Holds the views of one floor-heating row: a name label, a switch, down and up images and the
 * current temperature, looked up once per holder.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

/**
 * 地暖
 */

class FLOORHodler extends RecyclerView.ViewHolder {
    protected TextView floor_name;
    protected ImageView floor_switch;
    protected ImageView floor_down;
    protected ImageView floor_up;
    protected TextView now_temp;

    public FLOORHodler(View itemView) {
        super(itemView);
        floor_name = (TextView) itemView.findViewById(R.id.floor_name);
        floor_switch = (ImageView) itemView.findViewById(R.id.floor_switch);
        floor_down = (ImageView) itemView.findViewById(R.id.floor_down);
        floor_up = (ImageView) itemView.findViewById(R.id.floor_up);
        // The id now_temp also appears in the air-conditioner holder; each holder searches only
        // its own row, so the ids do not clash.
        now_temp = (TextView) itemView.findViewById(R.id.now_temp);
    }
}
