/*
 * Feeds a list of door cameras from the adapter's own copy of the data; add replaces that copy and
 * notifies. getView reuses a recycled row when it gets one and binds the name and three button
 * listeners each time. Every tap goes to the listener with the row's position and this adapter.
 */
package com.videogo.ui.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.DoorCameraListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of door cameras: the name, and buttons to call the camera, open its settings or its alarm
 * messages, each reported to the OnItemClickListener with the row's position.
 */
public class DoorCameraListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * The adapter's own list: add copies the caller's items into it, so later changes to the
     * caller's list do not show until add is called again.
     */
    private final List<DoorCameraListBean.Detail> list = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemPlayClick(BaseAdapter adapter, View view, int position);

        void onItemSetingClick(BaseAdapter adapter, View view, int position);

        void onItemMsgClick(BaseAdapter adapter, View view, int position);
    }

    public DoorCameraListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows this list in place of the rows shown before (each refresh hands in the whole list). */
    public void add(List<DoorCameraListBean.Detail> data) {
        list.clear();
        // null clears the rows, leaving an empty list.
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DoorCameraListBean.Detail getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows move.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_door_camera_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(getItem(position).getCamera_name());
        // Listeners are set anew on every bind, since a recycled row still holds the listeners of
        // the position it showed before.
        convertView.findViewById(R.id.item_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing before setOnItemClickListener is called, or after it was
                // given null.
                if (listener != null) listener.onItemPlayClick(DoorCameraListAdapter.this, v, position);
            }
        });
        convertView.findViewById(R.id.item_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemSetingClick(DoorCameraListAdapter.this, v, position);
            }
        });
        convertView.findViewById(R.id.item_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemMsgClick(DoorCameraListAdapter.this, v, position);
            }
        });
        return convertView;
    }
}
