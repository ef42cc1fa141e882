/*
 * Holds direct references to the controls of one music row, so a RecyclerView adapter can bind
 * data without repeated lookups; the constructor resolves each widget once by resource id from the
 * inflated item view.
 */
package com.vallavel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvodor.R;

class MusicViewHodler extends RecyclerView.ViewHolder {
    /**
     * Fields are protected and the class is package-private, so only code in this package reads or
     * wires them.
     */
    protected TextView MusicName, MusicSong, MusicTime, posTime;
    protected Button MusicPrev, MusicNext, MusicPlay_Pause;
    protected ImageView MusicPow, MusicList;
    protected SeekBar MusicTimeSeekBar, MusicVolSeekBar;

    public MusicViewHodler(View itemView) {
        // super must run first, since it stores itemView; any id absent from the layout leaves its
        // field null.
        super(itemView);
        MusicName = itemView.findViewById(R.id.music_name);
        MusicSong = itemView.findViewById(R.id.music_songname);
        MusicTime = itemView.findViewById(R.id.music_time);
        posTime = itemView.findViewById(R.id.music_postime);
        MusicPrev = itemView.findViewById(R.id.music_prev);
        MusicNext = itemView.findViewById(R.id.music_next);
        MusicPlay_Pause = itemView.findViewById(R.id.music_play);
        MusicPow = itemView.findViewById(R.id.music_on_off);
        MusicList = itemView.findViewById(R.id.music_list);
        MusicTimeSeekBar = itemView.findViewById(R.id.music_time_bar);
        MusicVolSeekBar = itemView.findViewById(R.id.music_vol_bar);
    }
}
