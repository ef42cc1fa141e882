/*
 * Caches the widgets of one TV row for a RecyclerView adapter: name and detail text, image
 * controls and button controls. The constructor resolves each one once by id from the item view.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;

class TVViewHodler extends RecyclerView.ViewHolder {
    protected TextView TVName, TVDetail;
    /**
     * The holder only stores references grouped by widget type; it attaches no listeners itself.
     */
    protected ImageView imgOnOff, tv_menu, tv_exit, tv_back, tv_mute;
    protected Button tv_addvol, tv_decreasevol, tv_up, tv_ok, tv_left, tv_right, tv_down, tv_last, tv_next;

    /**
     * findViewById returns null for an id missing from the inflated layout, so the layout must
     * hold all sixteen ids for every field to be usable.
     */
    public TVViewHodler(View itemView) {
        super(itemView);
        TVName = itemView.findViewById(R.id.tv_name);
        TVDetail = itemView.findViewById(R.id.tv_detail);
        imgOnOff = itemView.findViewById(R.id.tv_on_off);
        tv_menu = itemView.findViewById(R.id.tv_menu);
        tv_exit = itemView.findViewById(R.id.tv_exit);
        tv_back = itemView.findViewById(R.id.tv_back);
        tv_mute = itemView.findViewById(R.id.tv_mute);
        tv_addvol = itemView.findViewById(R.id.tv_addvol);
        tv_decreasevol = itemView.findViewById(R.id.tv_decreasevol);
        tv_up = itemView.findViewById(R.id.tv_up);
        tv_ok = itemView.findViewById(R.id.tv_ok);
        tv_down = itemView.findViewById(R.id.tv_down);
        tv_left = itemView.findViewById(R.id.tv_left);
        tv_right = itemView.findViewById(R.id.tv_right);
        tv_last = itemView.findViewById(R.id.tv_last);
        tv_next = itemView.findViewById(R.id.tv_next);
    }
}
