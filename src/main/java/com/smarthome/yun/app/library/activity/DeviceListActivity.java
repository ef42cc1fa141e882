package com.smarthome.yun.app.library.activity;

import com.calvodor.app.activity.BaseActivity;

/**
 * The Dong intercom device list, opened from the device alarm dialog and the smart-device screen.
 */
public class DeviceListActivity extends BaseActivity {
}
