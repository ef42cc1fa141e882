/*
 * Shows doors in a grid, each with a name and an image that acts as an open button. setList stores
 * the door list and starts a download of every door image into a local folder, and getView later
 * loads each row's image from that folder by position. setState marks one position as opened: that
 * row shows the opened-door image for 700 ms with its clicks disabled, then clears the state and
 * reloads its stored image. Tapping an image passes the row position to the OnItemListener.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.community.fragment.BaseViewHolder;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.widget.CircleImageView;
import com.util.http.MyImageDownLoader;

import java.io.File;
import java.util.List;

public class DoorAdapter extends BaseAdapter {
    private Context mContext;
    private List<LoginBean.DoorBean> detail;
    private OnItemListener itemListener;
    /**
     * Compared with row positions in getView, not with any field of a door.
     */
    private int doorid;
    private boolean state;

    /**
     * Folder under HEADIMG_PATHPARENTS where door images are saved and read back as
     * <position>.jpg.
     */
    private String doorImgPath = Constants.HEADIMG_PATHPARENTS + "doorimg" + File.separator;
    private MyImageDownLoader imageDownLoader;

    public DoorAdapter(Context mContext, OnItemListener itemListener) {
        this.mContext = mContext;
        this.itemListener = itemListener;
        imageDownLoader = MyImageDownLoader.instance();

    }

    /**
     * detail must not be null here, since downloadDoorImg iterates it before the redraw.
     */
    public void setList(List<LoginBean.DoorBean> detail) {
        this.detail = detail;
        downloadDoorImg();
        notifyDataSetChanged();
    }

    public void setState(int doorid, boolean state) {
        this.doorid = doorid;
        this.state = state;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        if (detail != null && detail.size() > 0) {
            return detail.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the door entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_door, parent, false);
        }
        TextView name = (TextView) BaseViewHolder.get(convertView, R.id.tv_name);
        final CircleImageView iv = (CircleImageView) BaseViewHolder.get(convertView, R.id.iv_door);
        TextView view = (TextView) BaseViewHolder.get(convertView, R.id.tv_near);
        if (detail != null && detail.size() > 0) {
            // While state is true no stored image is loaded, so the opened row keeps the image set
            // below.
            if (!state) {
                showDoorImg(iv, position);
            }
            try {
                name.setText(detail.get(position).getName());
            } catch (Exception e) {
            }
        }

        // briefly show the opened door, then restore the normal image
        if (state && doorid == position) {
            iv.setImageResource(R.mipmap.app_door_on);
            iv.setEnabled(false);
            iv.setClickable(false);
            // The Handler is created in getView on the UI thread, so the runnable runs there too;
            // it resets state without notifyDataSetChanged, so only this image view is refreshed,
            // e.g. after setState(2, true) row 2 shows app_door_on and is clickable again 700 ms
            // later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv.setEnabled(true);
                    iv.setClickable(true);
                    state = false;
                    showDoorImg(iv, position);
                }
            }, 700);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.call(position);
            }
        });
        return convertView;

    }

    private void downloadDoorImg() {
        for (int i = 0; i < detail.size(); i++) {
            imageDownLoader.downloadHeadImg(null, "https://server.example:8443/api_interface.php", doorImgPath, detail.get(i).getImagename(), 2,
                    "" + i, new OnResultListener() {
                        @Override
                        public void onCall(int res, Object e) {
                            // A res of 0 is logged as success, anything else as failure.
                            if (res == 0) {
                                Log.i("downloadDoorImg", "下载成功");
                            } else {
                                Log.i("downloadDoorImg", "下载失败");
                            }
                        }
                    });
        }
    }

    private void showDoorImg(ImageView iv, int position) {
        try {
            imageDownLoader.showLocalPhoto(doorImgPath + position + ".jpg", iv, R.mipmap.app_door_off);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
