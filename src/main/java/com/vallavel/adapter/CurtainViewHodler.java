/*
 * Holds the views of one curtain row in a RecyclerView: a name label plus three controls named on,
 * off and stop, each made of a layout, an image and a text label. The views are looked up once
 * when the holder is built, so binding code can reuse them on each bind.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;

/**
 * 窗帘
 */

class CurtainViewHodler extends RecyclerView.ViewHolder {

    protected TextView curtainName;
    protected LinearLayout layoutOn;
    protected LinearLayout layoutOff;
    protected LinearLayout layoutStop;
    protected ImageView imgOn;
    protected ImageView ImgOff;
    protected ImageView ImgStop;
    protected TextView textOn;
    protected TextView textOff;
    protected TextView textStop;

    /**
     * Each lookup searches only this row's view; an id missing from the layout leaves its field
     * null.
     */
    public CurtainViewHodler(View itemView) {
        super(itemView);
        curtainName = (TextView) itemView.findViewById(R.id.curtain_name);
        layoutOn = (LinearLayout) itemView.findViewById(R.id.layout_on);
        layoutOff = (LinearLayout) itemView.findViewById(R.id.layout_off);
        layoutStop = (LinearLayout) itemView.findViewById(R.id.layout_stop);
        imgOn = (ImageView) itemView.findViewById(R.id.img_on);
        ImgOff = (ImageView) itemView.findViewById(R.id.img_off);
        ImgStop = (ImageView) itemView.findViewById(R.id.img_stop);
        textOn = (TextView) itemView.findViewById(R.id.text_on);
        textOff = (TextView) itemView.findViewById(R.id.text_off);
        textStop = (TextView) itemView.findViewById(R.id.text_stop);
    }
}
