/*
 * Shows a resident's meter usage list: the launching intent supplies xqId and houseId, which
 * initData posts as JSON along with the logged-in username. The response's water, electric and
 * temperature lists are merged into one list, each entry tagged 1, 2 or 3, and the list is handed
 * to the adapter. Tapping an entry copies its tag onto each of its logs and opens
 * EleDeviceHisActivity with those logs. onCreate must read the extras before initData and call
 * initView before initData, because the request needs the ids and the response callback writes
 * into detailAdapter.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.adapter.SpaceItemDecorationGradle;
import com.telbetia.common_view.http.BaseServer;
import com.calvodor.R;
import com.calvodor.app.adapter.DeviceDetailAdapter;
import com.calvodor.app.entity.EleDeviceHisBean;
import com.calvodor.app.entity.ResultCommonBean;
import com.calvodor.util.Tools;
import com.util.http.XutilsHttp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 水电表
 */
public class EleDeviceDetailActivity extends BaseActivity {
    /**
     * Created in initView; the network callback in initData calls setData on it, so it must exist
     * before the request is sent.
     */
    DeviceDetailAdapter detailAdapter ;
    /**
     * Collects entries from all three categories in arrival order. It is never cleared, so each
     * successful response appends to it.
     */
    List<EleDeviceHisBean.DeviceData> listSource = new ArrayList<>() ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_device_detail);
        // Missing extras default to 0, and that 0 is sent to the server unchanged.
        xqId = getIntent().getIntExtra("xqId" , 0) ;
        houseId = getIntent().getIntExtra("houseId" , 0);
        initTitle();
        initView();
        initData();

    }

    private int xqId , houseId ;

    /**
     * A JSONException is only logged; the request is still sent with whatever fields were put
     * before the failure.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject() ;

        try {
            jsonObject.put("systemJyh" , NewMainActivity.loginBean.getUsername()) ;
            jsonObject.put("houseId" , houseId) ;
            jsonObject.put("xqId" , xqId ) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shown before the post and hidden either in onError or at the end of onNext.
        Tools.showLoadingDialog(this);
        XutilsHttp.getInstance().doPostJsonString("http://www.appserver.example:8080/PLJRGYL/energy/device/data/log", jsonObject.toString(), new BaseServer.MyObserver<ResultCommonBean<EleDeviceHisBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Tools.hideLoadingDialog();
            }

            @Override
            public void onNext(ResultCommonBean<EleDeviceHisBean> detailResult) {
                // Only code 200 adds data; any other code or a null result skips straight to the
                // size check, and the dialog is still hidden.
                if (detailResult!=null&&detailResult.getCode() == 200){
                    EleDeviceHisBean deviceHisBean = detailResult.getData() ;
                    //传入集合
                    if (deviceHisBean.getWaterData()!=null){
                        for (int i = 0 ; i < deviceHisBean.getWaterData().size() ; i ++){
                            EleDeviceHisBean.DeviceData deviceData = deviceHisBean.getWaterData().get(i) ;
                            // The tag marks the category: 1 water, 2 electric, 3 temperature. For
                            // example, two water entries and one electric entry give listSource
                            // [water, water, electric] with types 1, 1, 2.
                            deviceData.setType(1);
                            listSource.add(deviceData) ;
                        }
                    }
                    if (deviceHisBean.getEletricData()!=null){
                        for (int i = 0 ; i < deviceHisBean.getEletricData().size() ; i ++){
                            EleDeviceHisBean.DeviceData deviceData = deviceHisBean.getEletricData().get(i) ;
                            deviceData.setType(2);
                            listSource.add(deviceData) ;
                        }
                    }
                    if (deviceHisBean.getTemperatureData()!=null){
                        for (int i = 0 ; i < deviceHisBean.getTemperatureData().size() ; i ++){
                            EleDeviceHisBean.DeviceData deviceData = deviceHisBean.getTemperatureData().get(i) ;
                            deviceData.setType(3);
                            listSource.add(deviceData) ;
                        }
                    }
                    if ( deviceHisBean.getWaterData()!=null){
                    }
                }
                // The adapter is updated only when at least one entry exists, so an empty response
                // leaves the list as it was.
                if (listSource.size()>0){
                    detailAdapter.setData(listSource);
                }
                Tools.hideLoadingDialog();
            }

            @Override
            public Boolean getCache() {
                return null;
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ry_device_detail);
        int space = getResources().getDimensionPixelOffset(R.dimen.standard_padding);
        recyclerView.addItemDecoration(new SpaceItemDecorationGradle(space, false, 1));
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        detailAdapter = new DeviceDetailAdapter(this, new DeviceDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EleDeviceHisBean.DeviceData data) {
                // Each log is given its device's type, so it still carries the category once it is
                // passed on without its parent entry.
                List<EleDeviceHisBean.Log>  logs = data.getLogs() ;
                for ( EleDeviceHisBean.Log item : logs){
                    item.setType(data.getType());
                }
                Intent  intent = new Intent(EleDeviceDetailActivity.this, EleDeviceHisActivity.class)  ;
                Bundle  bundle = new Bundle() ;
                //传入集合
                bundle.putSerializable("hisList" , (Serializable) data.getLogs());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(detailAdapter);
    }

    /**
     * The header views are fields inherited from BaseActivity; the back link simply finishes this
     * screen.
     */
    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("水电表用量详情");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
