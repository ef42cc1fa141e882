/*
 * Shows contacts, each with an avatar, a nickname and a checkbox whose state comes from a
 * SparseBooleanArray keyed by row position. The adapter only reads that array. Callers change the
 * selection by editing the array returned by getCheckArray, or by replacing it through
 * setCheckArray, which also refreshes the list.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.AddFolkContactBean;
import com.calvodor.widget.CircleImageView;
import com.util.http.MyImageDownLoader;

import java.util.List;

public class AddFolkContactAdapter extends BaseAdapter {

    private Context context;
    private List<AddFolkContactBean> dataList = null;
    private SparseBooleanArray ischeck ;

    public AddFolkContactAdapter(Context context, List<AddFolkContactBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        ischeck = new SparseBooleanArray();

    }

    /**
     * Returns the live array, not a copy, so changes made through it appear only after the list is
     * refreshed; this getter does not refresh.
     */
    public SparseBooleanArray getCheckArray(){
        return ischeck;
    }
    public void setCheckArray(SparseBooleanArray ischeck ) {
        this.ischeck = ischeck;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if (dataList != null && dataList.size() > 0) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addfolk_contact, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions never stored in the array read as false, so rows start unchecked; setting both
        // branches also clears a checked state left over on a recycled row.
        if(ischeck.get(position)){
            holder.cbSelect.setChecked(true);
        }else {
            holder.cbSelect.setChecked(false);
        }
        holder.item_name.setText(dataList.get(position).getNickname());
        // The avatar is loaded from the contact's username value, with the launcher icon as the
        // placeholder.
        MyImageDownLoader.instance().imageLoader(dataList.get(position).getUsername(), holder.item_head, R.mipmap.ic_launcher, 1);
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView item_head;
        private TextView item_name;
        private CheckBox cbSelect;

        public ViewHolder(View convertView) {
            item_head = (CircleImageView) convertView.findViewById(R.id.img_child);
            item_name = (TextView) convertView.findViewById(R.id.text_child);
            cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
        }
    }
}
