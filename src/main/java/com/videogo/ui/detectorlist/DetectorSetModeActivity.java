/*
 * Shows three on/off switches for the detector's protection modes (home, away and sleep) and sends
 * each tap to the server at once. The starting values come from the detector parcelable in the
 * intent. Each tap flips the stored value first and sends it; on a server error the value is set
 * back, so the fields track what the server accepted. A switch image changes only after the server
 * accepts. The head back button returns the three current values as 0/1 extras, which the settings
 * page keeps for the next time it opens this screen.
 */
package com.videogo.ui.detectorlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.videogo.entity.DetectorEntity;

/**
 * 智能防护---防护设备模式设置页,开关设置
 */
public class DetectorSetModeActivity extends BaseActivity {

    private ImageView checkOnhome;
    private ImageView checkOffhome;
    private ImageView checkSleep;
    private String deviceSerial;
    /**
     * Detector received from the caller; its serial goes into every request and its mode values
     * seed the switches.
     */
    private DetectorEntity detectorEntity;

    //    防护模式状态
    private int onHome;//在家
    /**
     * Each mode field holds 0 for off and any other value for on, matching the switch image drawn
     * for it.
     */
    private int offHome;//离家
    private int sleep;//睡眠

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector_set_mode);
        context = this;
        initHead();
        initView();
    }

    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this back button sets a result; these extras are what the settings page
                // reads in onActivityResult.
                Intent intent = new Intent();
                intent.putExtra("on_home", onHome);
                intent.putExtra("off_home", offHome);
                intent.putExtra("sleep", sleep);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));

        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("防护设置");
    }

    private void initView() {
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        detectorEntity = getIntent().getParcelableExtra("detector");
        deviceSerial = getIntent().getStringExtra("device_serial");
        checkOnhome = (ImageView) findViewById(R.id.check_onhome);
        checkOffhome = (ImageView) findViewById(R.id.check_offhome);
        checkSleep = (ImageView) findViewById(R.id.check_sleep);

        checkOnhome.setOnClickListener(listener);
        checkOffhome.setOnClickListener(listener);
        checkSleep.setOnClickListener(listener);

        // Without a detector, the three fields stay 0 and the images keep their layout defaults.
        if (detectorEntity == null) return;

        onHome = detectorEntity.getAtHomeEnable();
        offHome = detectorEntity.getOuterEnable();
        sleep = detectorEntity.getSleepEnable();

        // Zero shows the off image and any other value shows on.
        if (onHome == 0) {
            checkOnhome.setImageResource(R.mipmap.seting_off);
        } else {
            checkOnhome.setImageResource(R.mipmap.seting_on);
        }
        if (offHome == 0) {
            checkOffhome.setImageResource(R.mipmap.seting_off);
        } else {
            checkOffhome.setImageResource(R.mipmap.seting_on);
        }
        if (sleep == 0) {
            checkSleep.setImageResource(R.mipmap.seting_off);
        } else {
            checkSleep.setImageResource(R.mipmap.seting_on);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check_onhome:
                    // Flips 0 to 1 and any nonzero value to 0 before the request; for example, a
                    // stored 1 becomes 0 and sends httpStatus(0, 0).
                    if (onHome == 0) {
                        onHome = 1;
                    } else {
                        onHome = 0;
                    }
                    //                设置防护模式--在家
                    httpStatus(0, onHome);
                    break;
                case R.id.check_offhome:
                    if (offHome == 0) {
                        offHome = 1;
                    } else {
                        offHome = 0;
                    }
                    //                设置防护模式--离家
                    httpStatus(1, offHome);
                    break;
                case R.id.check_sleep:
                    if (sleep == 0) {
                        sleep = 1;
                    } else {
                        sleep = 0;
                    }
                    //                设置防护模式--睡眠
                    httpStatus(2, sleep);
                    break;
            }
        }
    };


    /**
     * 设置模式
     *
     * @param safeMode  1:离家模式;0:在家模式;2:睡眠模式
     * @param safeValue 1：开启；0:关闭
     */
    private void httpStatus(final int safeMode, final int safeValue) {
        if (mWaitDialog != null) {
            mWaitDialog.show();
        }
        // safeMode picks the mode (0 home, 1 away, 2 sleep) and safeValue carries the new state;
        // the field already holds that state while the call is pending.
        UbiHttpPosts.getInstance().status_set(deviceSerial, detectorEntity.getDetectorSerial(), safeMode, safeValue, new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
                if (res == 0) {
                    // Only a successful reply redraws the switch, so after a failure the image
                    // still shows the old state.
                    setMode(safeMode, safeValue);
                } else {
                    // Reverts the field to the opposite of what was sent: a failed attempt to turn
                    // a mode off (value 0) sets it back to 1, even if it started as another
                    // nonzero value.
                    int oldValue = safeValue == 0 ? 1 : 0;
                    if (safeMode == 0) {
                        onHome = oldValue;
                    } else if (safeMode == 1) {
                        offHome = oldValue;
                    } else if (safeMode == 2) {
                        sleep = oldValue;
                    }
                    // obj is read as a string error code; 10031 gets the no-permission message and
                    // anything else the generic failure.
                    String result = (String) obj;
                    if ("10031".equals(result)) {
                        Tools.showToast(context, "用户没有权限");
                    } else {
                        Tools.showToast(context, "设置失败");
                    }
                }
            }
        });
    }

    /**
     * Redraws one switch image for the given mode; a safeMode outside 0 to 2 changes nothing.
     */
    private void setMode(int safeMode, int safeValue) {
        switch (safeMode) {
            case 0:// 在家模式
                if (safeValue == 0) {
                    checkOnhome.setImageResource(R.mipmap.seting_off);
                } else {
                    checkOnhome.setImageResource(R.mipmap.seting_on);
                }
                break;
            case 1:// 离家模式
                if (safeValue == 0) {
                    checkOffhome.setImageResource(R.mipmap.seting_off);
                } else {
                    checkOffhome.setImageResource(R.mipmap.seting_on);
                }
                break;
            case 2:// 睡眠模式
                if (safeValue == 0) {
                    checkSleep.setImageResource(R.mipmap.seting_off);
                } else {
                    checkSleep.setImageResource(R.mipmap.seting_on);
                }
                break;
        }
    }
}
