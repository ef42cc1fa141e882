/*
 * Backs a ListView of editable phone rows, each with a delete icon. setData swaps in the list and
 * refreshes the view. getView fills each row from its entry and records the row's non-empty text
 * in a map keyed by position, which getMap returns after asking for a refresh. Deleting a row
 * removes it from the shared list and hands that list to the OnItemListener; the adapter does not
 * refresh itself at that point.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.calvodor.R;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactsAdapter extends BaseAdapter {

    private Context context;

    private List<Map<String, String>> dataList = null;

    private Map<Integer , String> map = new HashMap<>();
    private OnItemListener listener;

    public AddContactsAdapter(Context context , OnItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the ListView asks for no rows
        // until setData supplies entries.
        if (dataList != null && dataList.size() > 0) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    public void setData(List<Map<String , String>> list) {
        dataList = list;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_addcontacts, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.position = position;

        // The listener is replaced on every bind, so a recycled row deletes the position it now
        // shows rather than the one it was first created for.
        holder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.remove(position);
                listener.call(dataList);
            }
        });

        if(dataList.get(position)!=null){
            holder.item_phone.setText(dataList.get(position).get(1));
        }

        String str = holder.item_phone.getText().toString();
        // Only non-empty text is stored, and this class only ever puts into the map and never
        // removes from it, so a key keeps its last value even after that row's text is cleared.
        if(str.length()!=0){
            map.put(position , str);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView item_del;
        private EditText item_phone;
        private int position;

        public ViewHolder(View convertView) {
            item_del = (ImageView) convertView.findViewById(R.id.item_del);
            item_phone = (EditText) convertView.findViewById(R.id.item_phone);
        }
    }

    public Map<Integer , String> getMap(){
        notifyDataSetChanged();
        return map;
    }
}
