/*
 * Lists the Dong intercom devices and opens the video of an online one. The list callback is
 * registered only between onResume and onPause. Each resume either logs in with the app's stored
 * name and password, when DongConfiguration holds no user, or asks the platform for the device
 * list and shows the cached list at once. After a login, the authentication event refreshes the
 * list from the account's cache. Tapping an online device stores it in DongConfiguration, where
 * VideoViewActivity reads it.
 */
package com.smarthome.yun.app.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoUser;
import com.smarthome.yun.app.library.R;
import com.smarthome.yun.app.library.adapter.DeviceListAdapter;

/**
 * The Dong intercom device list, opened from the device alarm dialog and the smart-device screen.
 * Without a Dong login it logs in with the app's account; an online device's icon opens its video.
 */
public class DeviceListActivity extends BaseActivity implements DeviceListAdapter.OnItemClickListenerYun {

    private DeviceListAdapter mAdapter;

    /** Refreshes the list once the login that BaseActivity follows up has filled the device cache. */
    private final AbstractDongCallbackProxy.DongAccountCallbackImp mListCallback =
            new AbstractDongCallbackProxy.DongAccountCallbackImp() {
                @Override
                public int onAuthenticate(InfoUser tInfo) {
                    showDevices();
                    return 0;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.myDevice);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.list_view);
        mAdapter = new DeviceListAdapter(this, this);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the login starts, so the authentication event that follows reaches
        // this screen.
        DongSDKProxy.registerAccountCallback(mListCallback);
        // A null user means no Dong login yet; the list is then filled only when onAuthenticate
        // arrives.
        if (DongConfiguration.mUserInfo == null) {
            UbiApplication app = UbiApplication.getInstance();
            DongSDKProxy.account().login(app.getHistoryName(), app.getHistoryPwd());
        } else {
            // Requests a fresh list and shows the cached one right away, without waiting for the
            // request to finish.
            DongSDKProxy.requestGetDeviceListFromPlatform();
            showDevices();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause keeps account events from updating a screen that is in the
        // background.
        DongSDKProxy.unRegisterAccountCallback(mListCallback);
    }

    private void showDevices() {
        // The adapter gets whatever list the account holds at this moment.
        mAdapter.setData(DongSDKProxy.account().getDeviceList());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(DeviceInfo deviceInfo) {
        if (!deviceInfo.isOnline) {
            Toast.makeText(this, R.string.PLEASE_SELECT_ONLINE_CAMERA, Toast.LENGTH_SHORT).show();
            return;
        }
        // Must be set before the activity starts, because VideoViewActivity reads it in onCreate
        // and finishes at once if it is null.
        DongConfiguration.mDeviceInfo = deviceInfo;
        startActivity(new Intent(this, VideoViewActivity.class));
    }
}
