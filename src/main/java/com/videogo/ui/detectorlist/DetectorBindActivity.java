/*
 * Manages one detector's link to a camera, in one of two modes picked by the "isBind" extra. When
 * it is true, the screen shows the camera already linked, taken from the intent extras, and offers
 * an unlink button behind a confirmation dialog. When it is false, it loads the bindable cameras
 * into DetectorBindAdapter and lets the user tick one. The header's right text then submits the
 * link. Both paths end in httpRelation, which sends the user device serial, the detector serial,
 * the camera serial and 0 or 1 through relation_set. On success it sets RESULT_OK and finishes.
 */
package com.videogo.ui.detectorlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.videogo.entity.BindableListEntity;
import com.videogo.entity.DetectorEntity;
import com.videogo.ui.util.EZUitl;

import java.util.List;

public class DetectorBindActivity extends BaseActivity{
    private ImageView imgDetector;
    private TextView detectorName;
    private LinearLayout ipcBackground;
    private ImageView imgIpc;
    private TextView ipcName;
    private Button btnRelieve;
    private ListView listIpc;

    private DetectorBindAdapter adapter;
    private DetectorEntity detectorEntity = null;
    /**
     * The camera to act on. It starts as the intent's ipc_serial and is replaced by the picked
     * camera just before a link request.
     */
    private String ipcSerial;
    private String deviceSerial = null;
    /**
     * Builder for the unlink confirmation. It is prepared once in dialogCreate and shown from
     * btnRelieve.
     */
    private AlertDialog.Builder bundle = null;
    /**
     * The camera currently ticked in the list, or null when none is ticked. The header action
     * reads it.
     */
    private BindableListEntity listEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detector_bind);
        context = this;
        initHead();
        // initHead must run first, because the bindable branch here sets the text of headRightext,
        // which initHead looks up.
        initView();
        dialogCreate();
    }

    private void initHead(){
        headBack = (LinearLayout)this.findViewById(R.id.head_back);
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
        headTitle.setText("关联摄像头");
        headRightext = (TextView)this.findViewById(R.id.head_rightext);
        headRightext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A ticked camera with a serial is required. Its serial overwrites the one from
                // the intent before httpRelation(1) sends it.
                if(listEntity != null && listEntity.getDeviceSerial() != null){
                    ipcSerial = listEntity.getDeviceSerial();
                    httpRelation(1);
                } else {
                    Tools.showToast(context, "请选择要关联的摄像机");
                }
            }
        });
    }

    private void initView(){
        mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);
        imgDetector = (ImageView)this.findViewById(R.id.img_detector);
        detectorName = (TextView)this.findViewById(R.id.detector_name);
        ipcBackground = (LinearLayout)this.findViewById(R.id.ipc_background);
        imgIpc = (ImageView)this.findViewById(R.id.img_ipc);
        ipcName = (TextView)this.findViewById(R.id.ipc_name);
        btnRelieve = (Button)this.findViewById(R.id.btn_relieve);
        btnRelieve.setOnClickListener(listener);
        listIpc = (ListView)this.findViewById(R.id.list_ipc);
        adapter = new DetectorBindAdapter(this);
        listIpc.setAdapter(adapter);

        // true means the detector is already linked and this screen unlinks it; false means it
        // shows cameras that can be linked.
        boolean flag = getIntent().getBooleanExtra("isBind",false);
        Intent intent=getIntent();
        // The "detector" extra is needed in both branches, since getLocation and getDetectorType
        // are called on it directly.
        detectorEntity = intent.getParcelableExtra("detector");
        ipcSerial=intent.getStringExtra("ipc_serial");
        deviceSerial=intent.getStringExtra("device_serial");
        String deviceName=intent.getStringExtra("ipc_name");
        String ipcModel=intent.getStringExtra("ipc_model");
        if(flag){//已关联列表
            btnRelieve.setVisibility(View.VISIBLE);
            ipcName.setText(deviceName);
            EZUitl.ipcSwitch(ipcModel,imgIpc,1);
            detectorName.setText(detectorEntity.getLocation());
            EZUitl.detectorSwitch(detectorEntity.getDetectorType(),imgDetector);
            ipcBackground.setBackgroundResource(R.mipmap.ez_detector_background);
        }else{//可关联列表
            headRightext.setText("添加");
            listIpc.setVisibility(View.VISIBLE);
            detectorName.setText(detectorEntity.getLocation());
            EZUitl.detectorSwitch(detectorEntity.getDetectorType(),imgDetector);
            ipcBackground.setBackgroundResource(R.mipmap.ez_ipc_background);
            // Only the bindable mode fetches the camera list; the bound mode shows only what the
            // intent carried.
            httpBindable();
        }

        listIpc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DetectorBindAdapter.ViewHolder viewHolder = (DetectorBindAdapter.ViewHolder) view.getTag();
                // Toggling fires the adapter's check listener, which unchecks the previously
                // chosen box, so normally one camera is selected at a time.
                viewHolder.ipcCheck.toggle();
                if (viewHolder.ipcCheck.isChecked()) {
                    // The header preview copies the row's current picture and name. Unticking
                    // clears both and drops listEntity, so the add action then shows the
                    // choose-a-camera message.
                    imgIpc.setImageDrawable(viewHolder.ipcImg.getDrawable());
                    ipcName.setText(viewHolder.ipcName.getText());
                    listEntity = adapter.getItem(position);
                }else{
                    imgIpc.setImageDrawable(null);
                    ipcName.setText("");
                    listEntity = null;
                }
            }
        });
    }

    private void dialogCreate() {
        bundle = new AlertDialog.Builder(this);
        bundle.setMessage("解除关联后，摄像机将不能记录探测器的报警画面，确定解除吗？");
        bundle.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming sends operation 0 with ipcSerial as read from the intent, that is,
                // the camera currently linked.
                httpRelation(0);
            }
        });
        bundle.setNegativeButton("取消", null);
        // The built dialog is discarded here. Builder.show() at click time creates and shows a
        // fresh dialog each time.
        bundle.create();
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_relieve:{
                    if (bundle != null)
                        bundle.show();
                    break;
                }
            }
        }
    };

    private void httpRelation(int operation){
        mWaitDialog.show();
        UbiHttpPosts.getInstance().relation_set(
                deviceSerial,        //用户设备
                detectorEntity.getDetectorSerial(),    //探测器序列号
                ipcSerial,           //摄像机序列号
                operation,            //0:移除；1:添加
                new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        if(mWaitDialog != null)
                            mWaitDialog.dismiss();
                        // Success reports RESULT_OK and closes the screen. The user stays on the
                        // screen to retry after a failure.
                        if (res == 0) {
                            Tools.showToast(context, "操作成功！");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            // A failure whose obj equals the string "10001" gets the bind-failed
                            // message. Any other failure, including a non-String obj, gets the
                            // generic one.
                            if("10001".equals(obj))
                                Tools.showToast(context, "绑定失败！");
                            else
                                Tools.showToast(context,"操作失败！");
                        }
                    }
                }
        );
    }

    private void httpBindable(){
        mWaitDialog.show();
        UbiHttpPosts.getInstance().bindable_list(
                deviceSerial,
                new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        if (mWaitDialog != null)
                            mWaitDialog.dismiss();
                        // On a non-zero result the adapter keeps its empty starting list. On
                        // success obj is assumed to be a List<BindableListEntity>.
                        if (res == 0){
                            List<BindableListEntity> list = (List<BindableListEntity>) obj;
                            adapter.setList(list);
                        }
                    }
                }
        );
    }
}
