/*
 * Stand-in for the EZVIZ Open SDK's camera list screen (outside code, not served). It lists the
 * devices of the signed-in EZVIZ account that the EZOpenSDK stand-in gets from the cloud stand-in,
 * and hands each row's buttons to the app's screens, as the app's EZOnItemClickListener names them:
 * 预览 and 回放 open the device's channels (CameraInfoActivity), 探测器 its detectors
 * (DetectorActivity), 分享 who it is shared with (DevShareActivity).
 */
package com.videogo.ui.cameralist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.interfaces.EZOnItemClickListener;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.detectorlist.DetectorActivity;

import java.util.ArrayList;
import java.util.List;

public class EZCameraListActivity extends Activity implements EZOnItemClickListener {
    private final List<EZDeviceInfo> devices = new ArrayList<>();
    private final DeviceAdapter adapter = new DeviceAdapter();
    private TextView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        empty = new TextView(this);
        empty.setText("正在加载…");
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        root.addView(empty);
        root.addView(list);
        setContentView(root);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EZDeviceInfo> got = UbiApplication.getOpenSDK().getDeviceList(0, 20);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        devices.clear();
                        devices.addAll(got);
                        empty.setText(got.isEmpty() ? "暂无摄像头" : "");
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private void openChannels(int position, String type) {
        Intent intent = new Intent(this, CameraInfoActivity.class);
        intent.putExtra("EZDeviceInfo", devices.get(position));
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Override
    public void onPlayClick(BaseAdapter adapter, View view, int position) {
        openChannels(position, "onPlayClick");
    }

    @Override
    public void onRemotePlayBackClick(BaseAdapter adapter, View view, int position) {
        openChannels(position, "onRemotePlayBackClick");
    }

    @Override
    public void onDeviceDefenceClick(BaseAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, DetectorActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", devices.get(position));
        startActivity(intent);
    }

    @Override
    public void onSetDeviceClick(BaseAdapter adapter, View view, int position) {
        EZDeviceInfo d = devices.get(position);
        DevShareActivity.startActivity(this, d.getDeviceSerial(), d.getDeviceType(), "", d.getDeviceName());
    }

    @Override
    public void onAlarmListClick(BaseAdapter adapter, View view, int position) {
    }

    @Override
    public void onDevicePictureClick(BaseAdapter adapter, View view, int position) {
    }

    @Override
    public void onDeviceVideoClick(BaseAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemPlayClick(BaseAdapter adapter, View view, int position) {
        openChannels(position, "onPlayClick");
    }

    @Override
    public void onDeleteClick(BaseAdapter adapter, View view, int position) {
    }

    private final class DeviceAdapter extends BaseAdapter {
        @Override
        public int getCount() { return devices.size(); }

        @Override
        public Object getItem(int position) { return devices.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(EZCameraListActivity.this);
            TextView name = new TextView(EZCameraListActivity.this);
            EZDeviceInfo d = devices.get(position);
            name.setText(d.getDeviceName() + (d.getStatus() == 1 ? "" : " (离线)"));
            row.addView(name);
            String[] labels = {"预览", "回放", "探测器", "分享"};
            for (int i = 0; i < labels.length; i++) {
                final int which = i;
                Button b = new Button(EZCameraListActivity.this);
                b.setText(labels[i]);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (which == 0) onPlayClick(DeviceAdapter.this, v, position);
                        else if (which == 1) onRemotePlayBackClick(DeviceAdapter.this, v, position);
                        else if (which == 2) onDeviceDefenceClick(DeviceAdapter.this, v, position);
                        else onSetDeviceClick(DeviceAdapter.this, v, position);
                    }
                });
                row.addView(b);
            }
            return row;
        }
    }
}
