/*
 * Holds the views of one DVD remote-control row in a RecyclerView: a name label, five image
 * controls including the power toggle, and fifteen key buttons. All lookups happen once when the
 * holder is built, so the adapter only sets text and listeners on each bind. The fields are
 * protected, letting adapters in this package reach them directly.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

/**
 * dvd
 */

class DVDViewHodler extends RecyclerView.ViewHolder {
    protected TextView DVDName;
    protected ImageView dvdZimu;
    protected ImageView dvdBack;
    protected ImageView dvdLRVol;
    protected ImageView dvdMute;
    protected ImageView imgOnOff;
    /**
     * The keys from here on are Buttons, not ImageViews, so the layout must declare each of them
     * as a Button or a subclass, or its cast throws ClassCastException.
     */
    protected Button dvdMenu;
    protected Button dvdSDX;
    protected Button dvdAddVol;
    protected Button dvdDecreasevol;
    protected Button dvdUp;
    protected Button dvdOK;
    protected Button dvdDown;
    protected Button dvdLeft;
    protected Button dvdRight;
    protected Button dvdKuaiJin;
    protected Button dvdKuaiTui;
    protected Button dvdBoFang;
    protected Button dvdLast;
    protected Button dvdStop;
    protected Button dvdNext;

    /**
     * Each findViewById searches only this row's view; an id missing from the inflated layout
     * leaves that field null instead of failing here.
     */
    public DVDViewHodler(View itemView) {
        super(itemView);
        DVDName = (TextView) itemView.findViewById(R.id.dvd_name);
        dvdZimu = (ImageView) itemView.findViewById(R.id.dvd_zimu);
        dvdBack = (ImageView) itemView.findViewById(R.id.dvd_back);
        dvdLRVol = (ImageView) itemView.findViewById(R.id.dvd_lrvol);
        dvdMute = (ImageView) itemView.findViewById(R.id.dvd_mute);
        imgOnOff = (ImageView) itemView.findViewById(R.id.dvd_on_off);
        dvdMenu = (Button) itemView.findViewById(R.id.dvd_menu);
        dvdSDX = (Button) itemView.findViewById(R.id.dvd_sdx);
        dvdAddVol = (Button) itemView.findViewById(R.id.dvd_addvol);
        dvdDecreasevol = (Button) itemView.findViewById(R.id.dvd_decreasevol);
        dvdUp = (Button) itemView.findViewById(R.id.dvd_up);
        dvdOK = (Button) itemView.findViewById(R.id.dvd_ok);
        dvdDown = (Button) itemView.findViewById(R.id.dvd_down);
        dvdLeft = (Button) itemView.findViewById(R.id.dvd_left);
        dvdRight = (Button) itemView.findViewById(R.id.dvd_right);
        dvdKuaiJin = (Button) itemView.findViewById(R.id.dvd_kuaijin);
        dvdKuaiTui = (Button) itemView.findViewById(R.id.dvd_kuaitui);
        dvdBoFang = (Button) itemView.findViewById(R.id.dvd_bofang);
        dvdLast = (Button) itemView.findViewById(R.id.dvd_last);
        dvdStop = (Button) itemView.findViewById(R.id.dvd_stop);
        dvdNext = (Button) itemView.findViewById(R.id.dvd_next);
    }
}
