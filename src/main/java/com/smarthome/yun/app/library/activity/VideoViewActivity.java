/*
 * Plays the live video and sound of the device held in DongConfiguration.mDeviceInfo. onCreate
 * finishes right away without that device. Otherwise it registers the device and settings
 * callbacks with the shared account, starts playback on the surface and turns on the phone's
 * sound. The talk button switches the phone microphone on and off, the door button asks the device
 * to unlock, and any other click closes the screen. onDestroy shuts the microphone, the sound, the
 * callbacks and the device down again; onPause and onStop do not, so leaving this screen in the
 * background keeps playback running.
 */
package com.smarthome.yun.app.library.activity;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.app.activity.BaseActivity;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongCallback;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.dongsdk.DongdongAccount;
import com.melsatra.jnisdk.InfoWifi;
import com.smarthome.yun.app.library.R;

import java.util.ArrayList;

/**
 * The live video of the device in DongConfiguration.mDeviceInfo, opened by a device call
 * (extra "temp") or from the device list: sound on, talk-back on demand, open the door, hang up.
 */
public class VideoViewActivity extends BaseActivity implements View.OnClickListener {

    private DongdongAccount mAccount;
    private DeviceInfo mDeviceInfo;
    private TextView mTitle;
    private Button mTalk;
    /**
     * Starts false, so the first press of the talk button opens the microphone.
     */
    private boolean mTalking;

    /**
     * Only a video success and a view error change the screen; the other events are acknowledged
     * with 0.
     */
    private final DongCallback.DongDeviceCallback mDeviceCallback = new DongCallback.DongDeviceCallback() {
        public int onConnect(int nType) { return 0; }

        public int onAuthenticate(int eAuthType) { return 0; }

        public int onVideoSucc() {
            // The name shown by onCreate gets a suffix once video is running.
            mTitle.setText(mDeviceInfo.deviceName + " · 视频");
            return 0;
        }

        public int onViewError(int nErrNo) {
            // Shows the error number in the toast and closes the screen, which then stops the
            // device in onDestroy.
            Toast.makeText(VideoViewActivity.this, "连接设备失败(" + nErrNo + ")", Toast.LENGTH_SHORT).show();
            finish();
            return 0;
        }

        public int onTrafficStatistics(float fUp, float fDown) { return 0; }

        public int onPlayError(int nReason, String username) { return 0; }
    };

    /**
     * Only the door result is shown; every other settings event is ignored.
     */
    private final DongCallback.DongDeviceSettingCallback mSettingCallback = new DongCallback.DongDeviceSettingCallback() {
        public int onSetupError(int nErrNo) { return 0; }

        public int onWifiList(ArrayList<InfoWifi> aWifis) { return 0; }

        public int onSetPlatformWifi(int nReason) { return 0; }

        public int onForgetPlatformWifi(int nReason) { return 0; }

        public int onSetAP(int nReason) { return 0; }

        public int onGetBCHS(int nBrightness) { return 0; }

        public int onGetAudioQuality(short wSpkVolume) { return 0; }

        public int onGetQuality(int nQualityType) { return 0; }

        public int onSetRegisterInfo(int nReason) { return 0; }

        public int onGetRegisterInfo(String strServerIP) { return 0; }

        public int onOpenDoor(int nResult) {
            // A result of 0 counts as success; any other value counts as failure.
            Toast.makeText(VideoViewActivity.this, nResult == 0 ? "开门成功" : "开门失败", Toast.LENGTH_SHORT).show();
            return 0;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        mDeviceInfo = DongConfiguration.mDeviceInfo;
        if (mDeviceInfo == null) {
            // Leaves mAccount null, and onDestroy checks for that so it does not stop a device
            // that was never started.
            finish();
            return;
        }
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(mDeviceInfo.deviceName);
        mTalk = (Button) findViewById(R.id.mute_switch);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.door_switch).setOnClickListener(this);
        findViewById(R.id.hangup_switch).setOnClickListener(this);
        mTalk.setOnClickListener(this);
        mAccount = DongSDKProxy.account();
        // Both callbacks are registered before playback starts, so they are in place when
        // startPlayDevice runs.
        mAccount.registerDongDeviceCallbackListener(mDeviceCallback);
        mAccount.registerDongDeviceSettingCallbackListener(mSettingCallback);
        mAccount.startPlayDevice(this, (SurfaceView) findViewById(R.id.sfv_play), mDeviceInfo);
        // Passes channel 0; sound is turned on only after playback has been requested.
        mAccount.realtimePlay(0);
        mAccount.openPhoneSound();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.door_switch) {
            mAccount.lockControl();
        } else if (id == R.id.mute_switch) {
            // The flag decides whether the microphone is opened or closed and which button label
            // is shown, so both always match.
            mTalking = !mTalking;
            if (mTalking) mAccount.openPhoneMic();
            else mAccount.closePhoneMic();
            mTalk.setText(mTalking ? "结束对讲" : "对讲");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccount != null) {
            // Closed even if talk-back was never started, so the microphone is never left open.
            mAccount.closePhoneMic();
            mAccount.closePhoneSound();
            // Passing null unregisters, so the account no longer calls into this finished screen.
            mAccount.registerDongDeviceCallbackListener(null);
            mAccount.registerDongDeviceSettingCallbackListener(null);
            mAccount.stopDeice();
        }
    }
}
