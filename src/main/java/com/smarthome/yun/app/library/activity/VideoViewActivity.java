package com.smarthome.yun.app.library.activity;

import com.calvodor.app.activity.BaseActivity;

/**
 * The live video of the device in DongConfiguration.mDeviceInfo, opened by a device call
 * (extra "temp").
 */
public class VideoViewActivity extends BaseActivity {
}
