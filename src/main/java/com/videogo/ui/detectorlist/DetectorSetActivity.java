/*
 * Shows the settings page for one detector: its name, serial, online state and linked camera.
 * These come from the detector parcelable and the hub serial passed in the launching intent.
 * onCreate reads those extras first, then builds the views, asks the server for the linked camera
 * and prepares the delete confirmation, in that order because later steps read fields that earlier
 * ones set. Each row opens a child screen for a result under its own request code (rename, link
 * camera, protection modes), and onActivityResult folds each reply back into the views or the
 * cached mode fields. Deleting goes through the confirmation dialog and the server, and closes the
 * page on success.
 */
package com.videogo.ui.detectorlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.videogo.entity.DetectorEntity;
import com.videogo.entity.DeviceInfoEntity;

/**
 * 智能防护---防护设备详情页
 */
public class DetectorSetActivity extends BaseActivity {
    private TextView deviceName;
    private TextView deviceSerial;
    private TextView deviceStatus;
    private TextView deviceLinkage;
    /**
     * Camera returned by the last successful linked-camera lookup; null until then, and its name,
     * model and serial are forwarded to the link screen.
     */
    private DeviceInfoEntity infoEntity = null;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the three child screens
     * apart only by these values.
     */
    private int RESULT_BIND = 1;
    private int RESULT_SAVE = 2;
    private int RESULT_MODE = 3;
    /**
     * Delete confirmation dialog builder, set up once in dialogCreate and shown on each delete
     * tap.
     */
    private AlertDialog.Builder bundle = null;
    /**
     * Detector passed in by the caller; the labels and every request use its serial, and cached
     * mode values are written into it before it is handed to the mode screen.
     */
    private DetectorEntity detectorEntity;
    /**
     * Serial of the hub device the detector belongs to, sent next to the detector serial in each
     * request.
     */
    private String device_serial;
    /**
     * True only after the latest lookup returned a linked camera; passed on to the link screen.
     */
    private boolean isBind;

    //    防护模式状态
    private Integer onHome;//在家
    /**
     * These mode fields, like onHome, stay null until the mode screen has returned once, so until
     * then the detector keeps the values it arrived with.
     */
    private Integer offHome;//离家
    private Integer sleep;//睡眠

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector_set);
        // Set before initView because the wait dialog and the child intents use it.
        context = this;
        // initHead must run first: it reads detectorEntity and device_serial from the intent,
        // which initView and detector_ipc rely on.
        initHead();
        initView();

//        获取关联摄像头
        detector_ipc();
        dialogCreate();
    }

    private void initHead() {
        detectorEntity = (DetectorEntity) getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        device_serial = getIntent().getStringExtra("deviceSerial");
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("设置");
    }

    private void initView() {
        // The wait dialog is shown at the start of each server call and dismissed in its callback.
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        deviceName = (TextView) findViewById(R.id.device_name);
        deviceSerial = (TextView) findViewById(R.id.device_serial);
        deviceStatus = (TextView) findViewById(R.id.device_status);

        deviceLinkage = (TextView) findViewById(R.id.device_linkage);

        findViewById(R.id.device_delete).setOnClickListener(listener);
        findViewById(R.id.change_name).setOnClickListener(listener);

//      设置防护模式
        findViewById(R.id.status_set).setOnClickListener(listener);
//      关联摄像头
        findViewById(R.id.bind_ipc).setOnClickListener(listener);


        // Without a detector the labels stay blank, though the click listeners are already
        // attached.
        if (detectorEntity == null) return;
        deviceName.setText(detectorEntity.getLocation());
        deviceSerial.setText(detectorEntity.getDetectorSerial());
        // An olStatus of 0 shows the normal label in the button color; any other value shows
        // offline in red.
        if (detectorEntity.getOlStatus() == 0) {
            deviceStatus.setText("正常");
            deviceStatus.setTextColor(ContextCompat.getColor(this, R.color.color_btns));
        } else {
            deviceStatus.setText("不在线");
            deviceStatus.setTextColor(ContextCompat.getColor(this, R.color.auto_wifi_red));
        }
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.change_name://修改备注名
                    intent = new Intent(context, DetectorSetNameActivity.class);
                    // Sends the name as currently shown, so a name changed earlier on this page is
                    // what the rename screen starts from.
                    String detector_name = deviceName.getText().toString().trim();
                    intent.putExtra("name", detector_name);
                    intent.putExtra("device_serial", device_serial);
                    intent.putExtra("detector_serial", detectorEntity.getDetectorSerial());
                    startActivityForResult(intent, RESULT_SAVE);
                    break;
                case R.id.device_delete://删除防护设备,删除确认弹窗
                    // The builder is created in onCreate, so it is set before any tap can arrive.
                    if (bundle != null) {
                        bundle.show();
                    }
                    break;
                case R.id.bind_ipc://关联摄像头
                    intent = new Intent(context, DetectorBindActivity.class);
                    // Camera extras are added only when a lookup found a camera; isBind tells the
                    // link screen whether one exists.
                    if (infoEntity != null) {
                        intent.putExtra("ipc_name", infoEntity.getDeviceName());
                        intent.putExtra("ipc_model", infoEntity.getModel());
                        intent.putExtra("ipc_serial", infoEntity.getDeviceSerial());
                    }
                    intent.putExtra("device_serial", device_serial);
                    intent.putExtra("detector", detectorEntity);
                    intent.putExtra("isBind", isBind);
                    startActivityForResult(intent, RESULT_BIND);
                    break;
                case R.id.status_set://设置防护模式
                    intent = new Intent(context, DetectorSetModeActivity.class);
                    // Copies the last values reported by the mode screen into the detector, so
                    // reopening that screen shows the switches as they were left rather than as
                    // first passed in.
                    if (onHome != null) {
                        detectorEntity.setAtHomeEnable(onHome);
                    }
                    if (offHome != null) {
                        detectorEntity.setOuterEnable(offHome);
                    }
                    if (sleep != null) {
                        detectorEntity.setSleepEnable(sleep);
                    }
                    intent.putExtra("detector", detectorEntity);
                    intent.putExtra("device_serial", device_serial);
                    startActivityForResult(intent, RESULT_MODE);
                    break;
            }
        }
    };

    /**
     * 删除提示弹窗
     */
    private void dialogCreate() {
        bundle = new AlertDialog.Builder(this);
        bundle.setMessage("确定要删除设备吗？");
        bundle.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                detector_delete();
            }
        });
        bundle.setNegativeButton("取消", null);
        bundle.create();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful link change, the old camera name is cleared and the lookup repeats
        // one second later on the main thread.
        if (requestCode == RESULT_BIND && resultCode == Activity.RESULT_OK) {
            deviceLinkage.setText("");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    detector_ipc();
                }
            }, 1000);
        } else if (requestCode == RESULT_SAVE && resultCode == Activity.RESULT_OK) {
            // Only the label shows the new name; the detector entity keeps its old location.
            if (data != null) {
                String newName = data.getStringExtra("newName");
                deviceName.setText(newName);
            }
        } else if (requestCode == RESULT_MODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // getIntExtra falls back to 0 (off) for a missing key; once stored, the fields are
                // non-null, so the next mode tap copies them into the detector.
                onHome = data.getIntExtra("on_home", 0);
                offHome = data.getIntExtra("off_home", 0);
                sleep = data.getIntExtra("sleep", 0);
            }
        }
    }

    /**
     * 获取关联摄像头
     */
    private void detector_ipc() {
        if (mWaitDialog != null) {
            mWaitDialog.show();
        }
        // The request is sent only when both the detector serial and the hub serial are known.
        String detectorSerial = detectorEntity == null ? null : detectorEntity.getDetectorSerial();
        if (detectorSerial == null) return;
        if (device_serial == null) return;
        UbiHttpPosts.getInstance().detector_ipc(device_serial, detectorSerial, new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // A res of 0 means a linked camera was found and obj holds it; any other result is
                // shown as no linked camera.
                if (res == 0) {
                    isBind = true;
                    infoEntity = (DeviceInfoEntity) obj;
                    deviceLinkage.setText(infoEntity.getDeviceName());
                } else {
                    isBind = false;
                    deviceLinkage.setText("未关联摄像头");
                }
            }
        });
    }


    /**
     * 删除设备
     */
    private void detector_delete() {
        if (mWaitDialog != null) {
            mWaitDialog.show();
        }
        UbiHttpPosts.getInstance().detector_delete(device_serial, detectorEntity.getDetectorSerial(), new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                // On success the page closes; on failure obj is read as a string error code, and
                // 10031 gets the no-permission message.
                if (res == 0) {
                    Tools.showToast(context, "删除成功");
                    finish();
                } else {
                    String result = (String) obj;
                    if ("10031".equals(result)) {
                        Tools.showToast(context, "用户没有权限");
                    } else {
                        Tools.showToast(context, "删除失败");
                    }

                }
            }
        });
    }
}
