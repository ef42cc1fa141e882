/*
 * Lists the log entries that EleDeviceDetailActivity passes in the intent under "hisList". It
 * reuses the same layout as that screen but with half padding between items. initView must run
 * before initData because initData hands the logs to hisAdapter, which initView creates.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.adapter.SpaceItemDecorationGradle;
import com.calvodor.R;
import com.calvodor.app.adapter.DeviceHisAdapter;
import com.calvodor.app.entity.EleDeviceHisBean;
import com.calvodor.app.entity.TopUpBean;

import java.util.List;

/**
 * 水电表详情历史信息
 */
public class EleDeviceHisActivity extends BaseActivity {
    DeviceHisAdapter hisAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_device_detail);
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // Unchecked cast of the list the detail screen serialized; each log already carries its
        // device's type tag from there.
        List<EleDeviceHisBean.Log> logList = (List<EleDeviceHisBean.Log>) getIntent().getSerializableExtra("hisList") ;
        hisAdapter.setData(logList);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.ry_device_detail);
        // Half padding gives tighter item spacing than the standard padding used on the detail
        // screen.
        int space = getResources().getDimensionPixelOffset(R.dimen.half_padding);
        recyclerView.addItemDecoration(new SpaceItemDecorationGradle(space, false, 1));
        //创建默认的线性LayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Item clicks have no effect here; the listener body is empty.
        hisAdapter = new DeviceHisAdapter(this, new DeviceHisAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopUpBean position) {
            }
        });
        recyclerView.setAdapter(hisAdapter);
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        // Same title text as the detail screen, so both screens read as one flow.
        headTitle.setText("水电表用量详情");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
