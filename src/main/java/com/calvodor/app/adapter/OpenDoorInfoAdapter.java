/*
 * Shows door-opening records from a list given at construction, one row each with an avatar, the
 * nickname followed by a value in parentheses, the door name, the open date and the type. Avatars
 * come from the application's shared Volley ImageLoader, and each row holder keeps its request so
 * the next bind can cancel it. The list is never replaced here, so it must not be null when rows
 * are counted.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.OpenDoorInfoParams;
import com.calvodor.widget.CircleImageView;

import java.util.List;

public class OpenDoorInfoAdapter extends BaseAdapter {
    private Context context;
    private List<OpenDoorInfoParams> params;

    public OpenDoorInfoAdapter(Context context, List<OpenDoorInfoParams> params) {
        this.context = context;
        // The reference is kept as given; getCount calls size() on it with no null check.
        this.params = params;
    }

    @Override
    public int getCount() {
        return params.size();
    }

    @Override
    public Object getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent; the holder is stored in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_opendoorinfo, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Requests the avatar at 200 by 200 and shows the launcher icon while loading and on
        // failure; a recycled row cancels its earlier request first, so a late response for an
        // earlier position cannot land in this image.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        holder.imageContainer = UbiApplication.imageLoader.get(params.get(position).getUrl(), ImageLoader.getImageListener(holder.headImg, R.mipmap.ic_launcher, R.mipmap.ic_launcher), 200, 200);
        // A nickname "nick" and a value "7" show as "nick(7)".
        holder.item_tvname.setText(params.get(position).getNickname() + "(" + params.get(position).getJyh() + ")");
        holder.item_tvdoor.setText(params.get(position).getDoorname());
        holder.item_tvtime.setText(params.get(position).getOpendate());
        holder.item_tvtype.setText(params.get(position).getType());
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView headImg;
        /**
         * The request started by the last bind, null before the first bind.
         */
        private ImageLoader.ImageContainer imageContainer;
        private TextView item_tvname;
        private TextView item_tvdoor;
        private TextView item_tvtime;
        private TextView item_tvtype;

        ViewHolder(View view) {
            headImg = (CircleImageView) view.findViewById(R.id.iv_head);
            item_tvname = (TextView) view.findViewById(R.id.item_tvname);
            item_tvdoor = (TextView) view.findViewById(R.id.item_tvdoor);
            item_tvtime = (TextView) view.findViewById(R.id.item_tvtime);
            item_tvtype = (TextView) view.findViewById(R.id.item_tvtype);
        }
    }
}
