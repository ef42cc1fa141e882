/*
 * Shows the cameras of one device in a list and opens either playback history or live view when an
 * item is picked. The device and a mode string arrive as intent extras. Item selection reaches
 * this screen as an RxBus event carrying the list position, which indexes the device's camera
 * list. The subscription is stored in RxBus under the event class and removed by that same key in
 * onDestroy.
 */
package com.videogo.ui.cameralist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.adapter.CameraInfoAdapter;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForCameraInfoActivity;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.Tools;
import com.calvodor.util.ViewParamsControlor;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.PlayBackListActivity;
import com.videogo.ui.realplay.EZRealPlayActivity;
import com.videogo.util.DateTimeUtil;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/*
 @desc:   萤石云摄像头详情显示界面
*/

public class CameraInfoActivity extends BaseActivity implements RxImpl{

    private EZDeviceInfo mEZDeviceInfo;
    private ListView mListView;
    private CameraInfoAdapter mAdapter;
    private RelativeLayout titlebar;
    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerainfo_activity);
        // Intent data must be read first: initView sets the title from the device name, and
        // setData builds the adapter from its camera list.
        getIntentData();
        initView();
        // setData follows initView because it attaches the adapter to the list view found there.
        setData();
        initRx();
    }

    private void initTitilBar(){
        titlebar = (RelativeLayout)findViewById(R.id.mtitle);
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
        headTitle.setText(mEZDeviceInfo.getDeviceName());
    }

    private void getIntentData(){
        mEZDeviceInfo = getIntent().getParcelableExtra("EZDeviceInfo");
        type = getIntent().getStringExtra("type");
    }

    private  void initView(){
        initTitilBar();
        mListView= (ListView)findViewById(R.id.camera_lv);
        ViewParamsControlor viewParamsControlor = new ViewParamsControlor();
        // The list is capped to the screen size minus the title bar height, e.g. a 1920-pixel
        // screen with a 120-pixel bar allows at most 1800 pixels.
        int titleBar_h = viewParamsControlor.getViewHeight(titlebar);
        viewParamsControlor.settParamsMaxWH(mListView, Tools.getMaxWidth(this),Tools.getMaxHeigh(this)-titleBar_h);
    }

    private void setData(){
        Log.i("LJCameraInfoActivity","setData");
        mAdapter = new CameraInfoAdapter(this,mEZDeviceInfo.getCameraInfoList());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initRx() {
        Subscription subscription = RxBus.getInstance()
                .tObservable(RxForCameraInfoActivity.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RxForCameraInfoActivity>() {
                    @Override
                    public void call(RxForCameraInfoActivity event) {
                        // The mode extra decides the target: the exact string
                        // onRemotePlayBackClick opens the playback list for today, and any other
                        // value opens live view; the extra must be non-null by the time an event
                        // arrives.
                        if (type.equals("onRemotePlayBackClick")){
                            Intent intent = new Intent(CameraInfoActivity.this, PlayBackListActivity.class);
                            intent.putExtra("queryDate",
                                    DateTimeUtil.getNow());
                            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",
                                    (Parcelable) mEZDeviceInfo.getCameraInfoList().get(event.getPosition()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        else{
                            Intent intent = new Intent(CameraInfoActivity.this, EZRealPlayActivity.class);
                            // Live view also needs the whole device, so it is passed alongside the
                            // chosen camera.
                            intent.putExtra("com.videogo.EXTRA_DEVICE_INFO",mEZDeviceInfo);
                            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO",(Parcelable) mEZDeviceInfo.getCameraInfoList().get(event.getPosition()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
        RxBus.getInstance().addSubscription(RxForCameraInfoActivity.class,subscription);
    }

    @Override
    public void unSubRx() {
        RxBus.getInstance().unSubscribe(RxForCameraInfoActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription so events no longer reach this destroyed activity.
        unSubRx();
    }
}
