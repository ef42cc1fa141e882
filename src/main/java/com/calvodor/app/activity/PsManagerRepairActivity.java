/*
 * Lists repair and maintenance records for the logged-in manager and opens a record's detail on
 * tap. onCreate binds the header and the list first. initData then builds the adapter before
 * requesting records, so the response can be handed to it. Each tapped record is passed as a
 * Serializable "bean" extra to PsManagerRepairDetailActivity.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.PsManagerRepairAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：物业报修保养
 */
public class PsManagerRepairActivity extends BaseActivity {

    private RecyclerView mRecycleView;
    private PsManagerRepairAdapter mAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_second_manager);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBacktext = (TextView) this.findViewById(R.id.head_backtext);
        headTitle = (TextView) this.findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("报修保养");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Uses the same layout and ry_second_manager list as the payment screen, with a vertical
        // LinearLayoutManager.
        mRecycleView = (RecyclerView) findViewById(R.id.ry_second_manager);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager);
    }

    private void initData() {
        // The adapter comes first, because the success callback calls mAdapter.setData.
        initAdapter();
        initListData();
    }

    private void initListData() {
        // With no login or an empty username, the request is skipped and the list stays empty.
        if(NewMainActivity.loginBean==null||
                TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The logged-in username is sent as systemJyh, and type is always the fixed value "3".
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("type", "3");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/getDetail", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson=new Gson();
                Type type = new TypeToken<JBaseBean<List<PsCommonRepairBean>>>() {}.getType();
                // The response is parsed as a list inside JBaseBean. Only code 200 fills the
                // adapter; other codes leave it unchanged and show no message.
                JBaseBean<List<PsCommonRepairBean>> bean = gson.fromJson(result, type);
                if (bean != null && bean.getCode() == 200) {
                    List<PsCommonRepairBean> list= bean.getData();
                    mAdapter.setData(list);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure shows a fetch-failed toast and hides the loading dialog.
                T.showShort(UbiApplication.getContext(), "获取数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initAdapter() {
        mAdapter =new PsManagerRepairAdapter(new PsManagerRepairAdapter.OnItemClick() {
            @Override
            public void onItemClick(PsCommonRepairBean bean) {
                // The detail screen receives the tapped record under the key "bean".
                Intent intent = new Intent(PsManagerRepairActivity.this,PsManagerRepairDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mRecycleView.setAdapter(mAdapter);
    }

}
