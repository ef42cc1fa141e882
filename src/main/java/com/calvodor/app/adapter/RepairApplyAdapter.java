/*
 * Shows the photos picked for a service request in a grid, with the last cell used as the
 * add-photo button. The host passes a list of image Uris and a DelImage callback. getView loads
 * each picture with Glide at 200×200. It opens a preview on tap and asks for confirmation on long
 * press before asking the host to remove that position. Positions are compared with
 * dataList.size() - 1 in several places, so the list's last entry always stands for the add button
 * and is never previewed or deleted.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.dialog.PhotoPreviewDialog;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;

import java.util.List;

/**
 * 服务申请提交图片adapter
 */

public class RepairApplyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The last entry is not drawn as a photo; its slot shows the add-photo icon.
     */
    private List<Uri> dataList;//图片列表
    private DelImage delImage;

    /**
     * Called with the position to remove once the user confirms a deletion; the host updates the
     * list.
     */
    public interface DelImage {
        void delImg(int position);
    }

    public RepairApplyAdapter(Context context, List<Uri> dataList, DelImage delImage) {
        this.context = context;
        this.dataList = dataList;
        this.delImage = delImage;
    }

    /**
     * The old list is emptied before the reference is swapped, so a caller still holding the old
     * list will see it cleared.
     */
    public void setList(List<Uri> dataList) {
        if (this.dataList != null && this.dataList.size() > 0) {
            this.dataList.clear();
        }
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        if (null != dataList && dataList.size() > 0) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Items are never looked up through the adapter; getView reads dataList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_grid_repair, null);
            viewHolder = new ViewHolder();
            viewHolder.itemImage = (ImageView) convertView
                    .findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //最后一项为添加图片按钮
        if (position == dataList.size() - 1) {
            // For a list of three Uris, positions 0 and 1 load their pictures and position 2 shows
            // the add icon.
            Glide.with(context).load(R.mipmap.jy_wuye_futu).override(200, 200)
                    .into(viewHolder.itemImage);
        } else {
            // A Uri that fails to load shows the fallback image instead.
            Glide.with(context).load(dataList.get(position))
                    .override(200, 200).error(R.mipmap.fzjy)
                    .into(viewHolder.itemImage);
        }

        viewHolder.itemImage.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The add cell gets no preview; tapping it does nothing here.
                if (position != dataList.size() - 1) {
                    PhotoPreviewDialog photoPreviewDialog = new PhotoPreviewDialog(context);
                    photoPreviewDialog.show(dataList.get(position));
                }
            }
        });
        viewHolder.itemImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position != dataList.size() - 1) {
                    // Result code 0 from the two-button dialog is taken as confirmation, and any
                    // other code leaves the list unchanged.
                    new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "确定删除图片？", Gravity.CENTER, new OnResultListener() {
                        @Override
                        public void onCall(int code, Object obj) {
                            if (code == 0) {
                                delImage.delImg(position);
                            }
                        }
                    }).showDialog();
                }
                // Returning false leaves the long press unconsumed, so the framework can still
                // deliver a click when the finger is released.
                return false;
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView itemImage;
    }
}
