/*
 * Shows the detectors linked to one device, which arrives as an EZDeviceInfo in the launching
 * intent, and lets the user clear that device's alarm or open one detector's settings. onCreate
 * runs initHead before initList because the first fetch and the row clicks both use the serial of
 * the deviceInfo that initHead reads. http_detector gets the list through UbiHttpPosts and hands
 * it to DetectorAdapter. dataList keeps the same list, so a tapped position indexes the row the
 * user sees. Coming back from DetectorSetActivity starts another fetch, so changes made there
 * appear here.
 */
package com.videogo.ui.detectorlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.Tools;
import com.videogo.entity.DetectorEntity;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class DetectorActivity extends BaseActivity{
    private ListView listDetector;
    private DetectorAdapter adapter;
    private ImageView offAlarm;                     //警报解除
    private EZDeviceInfo deviceInfo;
    private List<DetectorEntity> dataList;
    /**
     * Request code for DetectorSetActivity. onActivityResult matches only this value, not the
     * result code, so any return reloads the list.
     */
    private int RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector);
        context = this;
        initHead();
        initList();
    }

    private void initHead(){
        // deviceInfo must be present: the title, the alarm button and every request dereference it
        // with no null check.
        deviceInfo = (EZDeviceInfo)getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext = (TextView)this.findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView)this.findViewById(R.id.head_title);
        headTitle.setText(deviceInfo.getDeviceName());
        LayoutUtil.getInstance().getFocus(headTitle);
        findViewById(R.id.off_alarm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only res == 0 gives the user feedback; any other result is silent.
                UbiHttpPosts.getInstance().ez_cancel_alarm(deviceInfo.getDeviceSerial(), new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        if(res == 0){
                            Tools.showToast(context, "操作成功！");
                        }
                    }
                });
            }
        });
    }

    private void initList(){
        // Created here because http_detector, called at the end of this method, shows it at once.
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        listDetector = (ListView)this.findViewById(R.id.list_detector);
        adapter = new DetectorAdapter(context);
        listDetector.setAdapter(adapter);
        listDetector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(context, DetectorSetActivity.class);
                // The tapped DetectorEntity is sent under the same extra key that carried the
                // device info into this screen, and the device serial goes separately under
                // "deviceSerial". dataList is set only by a successful fetch, and only then does
                // the adapter have rows to tap.
                intent.putExtra("com.videogo.EXTRA_DEVICE_INFO", (Parcelable) dataList.get(position));
                intent.putExtra("deviceSerial", deviceInfo.getDeviceSerial());
                startActivityForResult(intent, RESULT_CODE);
            }
        });
        http_detector();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so backing out of the settings screen also refreshes.
        if(requestCode == RESULT_CODE)
            http_detector();
    }

    private void http_detector(){
        mWaitDialog.show();
        UbiHttpPosts.getInstance().ez_detector_list(deviceInfo.getDeviceSerial(), new OnResultListener() {
            @Override
            public void onCall(int res, Object obj) {
                if(mWaitDialog != null)
                    mWaitDialog.dismiss();
                // A null result is checked before res. It empties the list and shows the
                // no-linked-device message whatever the code is. A non-null result with res != 0
                // leaves the earlier rows on screen.
                if(obj == null){
                    Tools.showToast(context, "无关联设备");
                    adapter.setData(null);
                    return;
                }
                if(res == 0){
                    // When res is 0, obj is assumed to be a List<DetectorEntity>. The cast is
                    // unchecked.
                    dataList = (List<DetectorEntity>) obj;
                    adapter.setData(dataList);
                }
            }
        });
    }
}
