/*
 * Edits one device given by the extra "deviceinfo": save a new name, delete the device, or open
 * its recorded messages. One click handler sends each button to its action by view id. Saving and
 * deleting pass the request to the account and close the screen without waiting for the result.
 * Any other registered view, which is the back button, just closes the screen.
 */
package com.smarthome.yun.app.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.app.activity.BaseActivity;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.smarthome.yun.app.library.R;

/**
 * Settings of the device in extra "deviceinfo": rename it, delete it, or open its leave words.
 */
public class SettingDeviceActivity extends BaseActivity implements View.OnClickListener {

    private DeviceInfo mDeviceInfo;
    private EditText mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_device);
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceinfo");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting);
        mName = (EditText) findViewById(R.id.et_device_name);
        // Starts from the current name, so saving without editing sends the same name again.
        mName.setText(mDeviceInfo.deviceName);
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.bt_save).setOnClickListener(this);
        findViewById(R.id.rl_delete_device).setOnClickListener(this);
        findViewById(R.id.tab_alarmlist_rl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_save) {
            // The name is trimmed first, so input made only of spaces counts as empty and shows
            // the prompt; the screen stays open.
            String name = mName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, R.string.please_input_device_name, Toast.LENGTH_SHORT).show();
                return;
            }
            // The screen closes right after the request, so a failed rename is not reported here.
            DongSDKProxy.account().setDeviceName(mDeviceInfo.dwDeviceID, name);
            finish();
        } else if (id == R.id.rl_delete_device) {
            // The first argument is always 0; the screen closes without waiting for the result.
            DongSDKProxy.account().deleteDevice(0, mDeviceInfo.dwDeviceID);
            finish();
        } else if (id == R.id.tab_alarmlist_rl) {
            Intent intent = new Intent(this, LeaveWordActivity.class);
            // The same DeviceInfo goes on under the same extra key that LeaveWordActivity reads.
            intent.putExtra("deviceinfo", mDeviceInfo);
            startActivity(intent);
        } else {
            // Reached only by the back button, the one remaining registered view.
            finish();
        }
    }
}
