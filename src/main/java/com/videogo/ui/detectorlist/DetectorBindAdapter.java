/*
 * Lists cameras that a detector can be linked to, with single-choice check boxes. temp holds the
 * position of the ticked row, or -1 when none is ticked. Each check box's view id is set to its
 * position, so a newly ticked box can find the previous one through Activity.findViewById and
 * untick it. Every getView also starts a worker thread. The thread asks the Open SDK for a capture
 * URL of that camera and then, on the UI thread, loads the URL into the row image through Volley's
 * ImageLoader.
 */
package com.videogo.ui.detectorlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.videogo.entity.BindableListEntity;

import java.util.ArrayList;
import java.util.List;

public class DetectorBindAdapter extends BaseAdapter {
    private Activity context;
    private List<BindableListEntity> list;
    /**
     * Rows compare their position with this on every bind to restore their tick.
     */
    private int temp = -1;     //临时选中项

    public DetectorBindAdapter(Activity context) {
        this.context = context;
        // Starts as an empty list so getCount works before setList is called.
        list = new ArrayList<>();
    }

    public void setList(List<BindableListEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BindableListEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_detector_bind, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BindableListEntity entity = getItem(position);
        if (entity != null) {
            viewHolder.ipcName.setText(entity.getCameraName());
            //加载预览图片
            getPICThread(entity, viewHolder);
        }
        // findViewById(temp) searches the activity's views for this number. When the earlier row
        // has scrolled off, no view matches, the lookup returns null and only temp changes.
        viewHolder.ipcCheck.setId(position);     //以位置作为 id，便于查找上次选中项
        viewHolder.ipcCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with row 0 ticked, ticking row 2 finds the box with id 0, unticks it,
                // and sets temp to 2. The untick itself does nothing here because isChecked is
                // false.
                if (isChecked) {
                    if (temp != -1) {
                        CheckBox tempCheckBox = ((CheckBox) context.findViewById(temp));
                        if (tempCheckBox != null)
                            tempCheckBox.setChecked(false);
                    }
                    temp = buttonView.getId();
                }
            }
        });
        // Restores the tick from temp, because a recycled check box may still carry another row's
        // state. The listener set above already runs for this call.
        if (position == temp) {
            viewHolder.ipcCheck.setChecked(true);
        } else
            viewHolder.ipcCheck.setChecked(false);

        return convertView;
    }

    static class ViewHolder {
        public CheckBox ipcCheck;
        public ImageView ipcImg;
        public TextView ipcName;


        public ViewHolder(View convertView) {
            ipcCheck = (CheckBox) convertView.findViewById(R.id.ipc_check);
            ipcImg = (ImageView) convertView.findViewById(R.id.ipc_img);
            ipcName = (TextView) convertView.findViewById(R.id.ipc_name);
        }
    }

    /**
     * The lock is held only while the thread is created and started. captureCamera itself runs on
     * the new thread, off the main thread.
     */
    private synchronized void getPICThread(final BindableListEntity entity, final ViewHolder holder) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tempmurl = UbiApplication.getOpenSDK().captureCamera(entity.getDeviceSerial(),entity.getChannelNo());
                    // A null URL skips loading, and the row keeps whatever image it already shows.
                    if (tempmurl != null) {
                        final String finalTempmurl = tempmurl;
                        // Volley's ImageLoader.get must be called on the main thread, so the load
                        // is posted back through the activity.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // ezlogo2 serves as both the placeholder while loading and the
                                // image shown when loading fails.
                                UbiApplication.imageLoader.get(finalTempmurl, ImageLoader.getImageListener(holder.ipcImg,
                                        R.drawable.ezlogo2, R.drawable.ezlogo2));
                            }
                        });
                    }
                }catch (Exception e){
                    // Any SDK failure is only printed, and the row is left unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
