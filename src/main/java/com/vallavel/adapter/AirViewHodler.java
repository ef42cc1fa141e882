/*
 * Holds the views of one air-conditioner row in a RecyclerView: a name label, current and indoor
 * temperature labels, a switch, up and down images, a row of further image buttons, and the
 * temperature and mode layouts. Each view is looked up once when the holder is built, so the
 * adapter can set text, images and listeners on every bind without searching the layout again.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;

/**
 * 空调
 */

class AirViewHodler extends RecyclerView.ViewHolder {

    /**
     * Protected fields in a package-private class, so adapters in this package read and write them
     * directly.
     */
    protected TextView airName;
    protected ImageView airSwitch;
    protected ImageView airDown;
    protected ImageView airUp;
    protected TextView nowTemp;
    protected TextView indoorTemp;
    protected ImageView airZd;
    protected ImageView airGf;
    protected ImageView airZf;
    protected ImageView airDf;
    protected ImageView airZl;
    protected ImageView airZr;
    protected ImageView airSf;
    protected ImageView airZdm;
    protected ImageView airCs;
    protected LinearLayout ll_temp;
    //模式
    protected LinearLayout ll_mode;
    //显示模式的值
    protected TextView tv_mode;


    /**
     * findViewById searches only this row's view; an id missing from the inflated layout leaves
     * that field null, and a view of another type makes its cast throw ClassCastException.
     */
    public AirViewHodler(View itemView) {
        super(itemView);
        airName = (TextView) itemView.findViewById(R.id.air_name);
        airSwitch = (ImageView) itemView.findViewById(R.id.air_switch);
        airDown = (ImageView) itemView.findViewById(R.id.air_down);
        airUp = (ImageView) itemView.findViewById(R.id.air_up);
        nowTemp = (TextView) itemView.findViewById(R.id.now_temp);
        indoorTemp = (TextView) itemView.findViewById(R.id.indoor_temp);
        airZd = (ImageView) itemView.findViewById(R.id.air_zd);
        airGf = (ImageView) itemView.findViewById(R.id.air_gf);
        airZf = (ImageView) itemView.findViewById(R.id.air_zf);
        airDf = (ImageView) itemView.findViewById(R.id.air_df);
        airZl = (ImageView) itemView.findViewById(R.id.air_zl);
        airZr = (ImageView) itemView.findViewById(R.id.air_zr);
        airSf = (ImageView) itemView.findViewById(R.id.air_sf);
        airZdm = (ImageView) itemView.findViewById(R.id.air_zdm);
        airCs = (ImageView) itemView.findViewById(R.id.air_cs);
        ll_temp = (LinearLayout) itemView.findViewById(R.id.ll_temp);

        ll_mode = (LinearLayout) itemView.findViewById(R.id.ll_mode);
        tv_mode = (TextView) itemView.findViewById(R.id.tv_mode);
    }
}
