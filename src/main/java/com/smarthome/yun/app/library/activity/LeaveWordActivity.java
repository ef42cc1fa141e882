/*
 * Shows the recorded messages of one device, given by the extra "deviceinfo", which must be
 * present. Each resume asks the account for the download addresses. The answer does not come back
 * to this object directly: it reaches the screen through the static instance, on which setList is
 * called. setList replaces the list and redraws the rows.
 */
package com.smarthome.yun.app.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.app.activity.BaseActivity;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDownloadUrl;
import com.smarthome.yun.app.library.R;

import java.util.ArrayList;

/**
 * The leave-word (recorded message) list of the Dong device in extra "deviceinfo": the download
 * addresses are asked for on resume and arrive through setList.
 */
public class LeaveWordActivity extends BaseActivity {
    /** The open leave-word screen, which the download addresses go to; null when none is open. */
    public static LeaveWordActivity instance;

    /**
     * Replaced as a whole by setList; the adapter always reads the current reference, so no copy
     * is kept.
     */
    private ArrayList<InfoDownloadUrl> mList = new ArrayList<>();
    private DeviceInfo mDeviceInfo;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        public int getCount() {
            return mList.size();
        }

        public InfoDownloadUrl getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_list_leaveword, parent, false);
            }
            InfoDownloadUrl url = getItem(position);
            ((TextView) convertView.findViewById(R.id.item_name)).setText(url.strUrl.substring(url.strUrl.lastIndexOf('/') + 1));
            ((TextView) convertView.findViewById(R.id.item_time)).setText(url.strTime);
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so the download addresses can find this screen as soon as it
        // exists.
        instance = this;
        setContentView(R.layout.activity_leave_word);
        // Read without a null check; the title line below needs this extra to be present.
        mDeviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceinfo");
        ((TextView) findViewById(R.id.tv_title)).setText(mDeviceInfo.deviceName + " 留言");
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ListView) findViewById(R.id.list_view)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asked on every resume, so the list is fetched again each time the screen comes back to
        // the front.
        DongSDKProxy.account().getDownloadUrls(mDeviceInfo.dwDeviceID);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if this screen is still the registered one, so a newer screen that has
        // taken over keeps receiving the addresses.
        if (instance == this) instance = null;
    }

    public void setList(ArrayList<InfoDownloadUrl> list) {
        mList = list;
        // Redraws the rows from the new list; getCount and getView read the replaced field.
        mAdapter.notifyDataSetChanged();
    }
}
