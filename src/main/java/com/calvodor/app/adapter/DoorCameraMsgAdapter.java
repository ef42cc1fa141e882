/*
 * Lists door-camera pictures, each row with the sender name, picture time, an image fetched
 * through Volley, and a checkbox shown only in edit mode. setData replaces the list and resets a
 * selection map keyed by position with every entry unchecked; getView reads each row's checked
 * state from that map. The map is static, so it is shared by all instances and read or replaced by
 * other code through getIsSelected and setIsSelected.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.DoorCameraMsgBean;

import java.util.List;

public class DoorCameraMsgAdapter extends BaseAdapter {
    private Context context;
    private List<DoorCameraMsgBean.DetailBean> list;
    /**
     * Must hold a Boolean for every position getView binds, since get returns null for a missing
     * key and unboxing null throws.
     */
    private static SparseArray<Boolean> isSelected;
    private boolean isEdit;
    private String name;

    public DoorCameraMsgAdapter(Context context) {
        this.context = context;

    }

    /**
     * 当adapter显示数据时，会调用getCount获取实际恢复数据一共有多少，它会决定listview显示多少行
     */
    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * A null or empty list is ignored, leaving the previous list, name and selections in place.
     */
    public void setData(List<DoorCameraMsgBean.DetailBean> list, String name) {
        if (list != null && list.size() > 0) {
            this.list = list;
            this.name = name;
            // A fresh map drops earlier selections; e.g. four pictures give keys 0 to 3, all
            // false.
            isSelected = new SparseArray<Boolean>();
            for (int i = 0; i < list.size(); i++) {
                isSelected.put(i, false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws all rows so each shows or hides its checkbox.
     */
    public void setEdit(boolean b) {
        isEdit = b;
        notifyDataSetChanged();
    }

    /**
     * 获取item对应的数据，position是位置（行号）
     */
    @Override
    public DoorCameraMsgBean.DetailBean getItem(int position) {
        return list.get(position);
    }

    /**
     * 获取item的id，position是位置（行号）
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 实现显示和加载数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorCameraMsgAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_door_camera_msg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isEdit) {
            holder.getItemCheck().setVisibility(View.VISIBLE);
        } else {
            holder.getItemCheck().setVisibility(View.GONE);
        }
        final DoorCameraMsgBean.DetailBean bean = getItem(position);
        // Every row shows the same sender name given to setData.
        holder.itemName.setText("来自：" + name);
        holder.itemTime.setText(bean.getPictime());
        // A recycled row cancels its earlier request, so a late response cannot land in this image.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }
        if(bean.getUrl()!=null){
            // Requests the image scaled to at most 300 by 200, with the same placeholder while
            // loading and on error.
            holder.imageContainer = UbiApplication.imageLoader.get(bean.getUrl(),
                    ImageLoader.getImageListener(holder.itemImg, R.drawable.message_a1_bg, R.drawable.message_a1_bg),
                    300, 200);
        }

        // isSelected is not null here: getView runs only when getCount is above 0, which needs
        // setData to have built the map.
        holder.itemCheck.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        private ImageView itemImg;
        private TextView itemTime;
        private TextView itemName;
        private CheckBox itemCheck;
        private ImageLoader.ImageContainer imageContainer;

        public ViewHolder(View view) {
            itemImg = (ImageView) view.findViewById(R.id.item_img);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemCheck = (CheckBox) view.findViewById(R.id.item_check);
        }

        public CheckBox getItemCheck() {
            return itemCheck;
        }

        public void setItemCheck(CheckBox itemCheck) {
            this.itemCheck = itemCheck;
        }

    }


    public static SparseArray<Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(SparseArray<Boolean> isSelected) {
        DoorCameraMsgAdapter.isSelected = isSelected;
    }
}
