/*
 * Builds and binds one row of the camera list. initView inflates the row and caches its controls.
 * It hides the online indicator and the playback, settings and alarm tabs, and makes both the icon
 * area and the play button post the row's position on RxBus. setData shows or hides the alarm and
 * settings buttons from the camera's share state. For share states 0 and 1 it also sets the name
 * and fetches a picture URL in the background, then loads that picture into the icon.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForCameraInfoActivity;
import com.videogo.openapi.bean.EZCameraInfo;

public class CameraInfoHolder extends DefaultHolader<EZCameraInfo>{

    public View itemIconArea;
    public TextView cameraNameTv;
    public ImageView iconIv;
    public ImageView onlineBtn;
    public ImageButton setDeviceBtn;
    public ImageButton alarmListBtn;
    public ImageButton remoteplaybackBtn;
    public ImageButton cameraDelBtn;
    public ImageView playBtn;
    public View deviceDefenceRl;
    public ImageButton deviceDefenceBtn;

    public ImageView offlineBgBtn;
    public ImageButton deleteBtn;
    public ImageButton devicePicBtn;
    public ImageButton deviceVideoBtn;
    /**
     * Fixed at construction, so every click from this holder posts the same position;
     * CameraInfoAdapter makes a new holder for each position.
     */
    private int position;


    CameraInfoHolder(Context context , int position) {
        super(context);
        this.position = position;
    }

    @Override
    public void initView() {

        // The layout must be inflated first, because every findViewById call below searches inside
        // it.
        view = LayoutInflater.from(context).inflate(R.layout.cameralist_small_item, null);
        itemIconArea = view.findViewById(R.id.item_icon_area);
        itemIconArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.getInstance().post(new RxForCameraInfoActivity(position));
            }
        });
        cameraNameTv = (TextView) view.findViewById(R.id.camera_name_tv);
        iconIv = (ImageView) view.findViewById(R.id.item_icon);
        playBtn = (ImageView) view.findViewById(R.id.item_play_btn);
        playBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RxBus.getInstance().post(new RxForCameraInfoActivity(position));
            }
        });
        onlineBtn = (ImageView) view.findViewById(R.id.item_online);
        setDeviceBtn = (ImageButton) view.findViewById(R.id.tab_setdevice_btn);
        alarmListBtn = (ImageButton) view.findViewById(R.id.tab_alarmlist_btn);
        cameraDelBtn = (ImageButton) view.findViewById(R.id.camera_del_btn);
        remoteplaybackBtn = (ImageButton) view.findViewById(R.id.tab_remoteplayback_btn);
        offlineBgBtn = (ImageView)view.findViewById(R.id.offline_bg);
        // cameraDelBtn and deleteBtn look up the same id, so both fields point to the same button.
        deleteBtn = (ImageButton) view.findViewById(R.id.camera_del_btn);
        devicePicBtn = (ImageButton) view.findViewById(R.id.tab_devicepicture_btn);
        deviceVideoBtn = (ImageButton) view.findViewById(R.id.tab_devicevideo_btn);
        deviceDefenceRl = view.findViewById(R.id.tab_devicedefence_rl);
        deviceDefenceBtn = (ImageButton) view.findViewById(R.id.tab_devicedefence_btn);
        // Only the online marker and three tab areas are hidden; the defence, picture and video
        // controls keep their layout visibility.
        onlineBtn.setVisibility(View.GONE);
        view.findViewById(R.id.tab_remoteplayback_rl).setVisibility(View.GONE);
        view.findViewById(R.id.tab_setdevice_rl).setVisibility(View.GONE);
        view.findViewById(R.id.tab_alarmlist_rl).setVisibility(View.GONE);

    }


    @Override
    public void setData(EZCameraInfo cameraInfo){
        if (cameraInfo != null) {

            // Share states other than 0 and 1 hide the alarm and settings buttons and skip
            // everything else, so the name text and icon keep whatever the layout set.
            if (cameraInfo.getIsShared() != 0 && cameraInfo.getIsShared() != 1) {
                alarmListBtn.setVisibility(View.GONE);
                setDeviceBtn.setVisibility(View.GONE);
            } else {
                alarmListBtn.setVisibility(View.VISIBLE);
                setDeviceBtn.setVisibility(View.VISIBLE);
                cameraNameTv.setText(cameraInfo.getCameraName());
               Log.i("JLCameraInfoHolder", "CameraInfoHolder");
                // The request uses the SDK's current access token plus the camera's serial and
                // camera number, and the result arrives later through onCall.
                UbiHttpPosts.getInstance().getEZCameraURL(UbiApplication.getOpenSDK().getEZAccessToken().getAccessToken(), cameraInfo.getDeviceSerial(),
                        cameraInfo.getCameraNo(), new OnResultListener() {
                            @Override
                            public void onCall(int res, Object o) {
                                // Only a 200 result is treated as a URL, and any other code leaves
                                // the icon as it is; ezlogo1 is shown while the image loads and if
                                // loading fails.
                                if(res==200){
                                    UbiApplication.imageLoader.get((String)o, ImageLoader.getImageListener(iconIv, R.drawable.ezlogo1, R.drawable.ezlogo1));
                                }
                            }
                        });
            }
        }
    }
}
