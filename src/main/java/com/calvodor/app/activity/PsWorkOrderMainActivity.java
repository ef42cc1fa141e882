/*
 * Lists the logged-in user's work orders and lets each one be opened or confirmed. onCreate
 * registers a broadcast receiver, builds the views, then attaches the adapter and requests the
 * list. The list request runs at start-up, after a successful confirm and on each
 * "update_mine_page" broadcast. Every path reads the username from the static
 * NewMainActivity.loginBean, and every path sends nothing when that user is missing. The adapter's
 * two callbacks connect the rows to a detail screen and to the confirm request.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.calvodor.app.adapter.PsWorkOrderMainAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class PsWorkOrderMainActivity extends BaseActivity {

    /**
     * Found in initView; initAdapter sets the adapter on it, so initView must run before initData.
     */
    private RecyclerView mRecycleView;
    /**
     * Created in initAdapter; initListData's success callback writes rows into it, so it must
     * exist before the first request is sent.
     */
    private PsWorkOrderMainAdapter mAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_second_manager);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerBroadcastReceiver();
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("工单处理");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecycleView = (RecyclerView) findViewById(R.id.ry_second_manager);
        // A vertical linear layout manager is required; a RecyclerView without one draws no rows.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(manager);
    }

    private void initData() {
        // The adapter is built first because the response handler in initListData calls
        // mAdapter.setData.
        initAdapter();
        initListData();
    }

    private void initAdapter() {
        mAdapter = new PsWorkOrderMainAdapter(new PsWorkOrderMainAdapter.OnItemClick() {
            @Override
            public void onItemClick(PsCommonRepairBean bean) {
                Intent intent = new Intent(PsWorkOrderMainActivity.this, PsWorkOrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The clicked order travels whole as a Serializable extra under the key "bean",
                // not as an id.
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onDoneClick(PsCommonRepairBean bean) {
                makeDone(bean);
            }
        });
        mRecycleView.setAdapter(mAdapter);
    }

    /**
     * Confirms one order by its repair id and, on code 200, reloads the whole list rather than
     * updating the single row.
     */
    private void makeDone(PsCommonRepairBean bean){
        // With no user, or a user with an empty username, the method returns before showing the
        // loading dialog, so nothing is sent and no message appears.
        if(NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // Concatenating with "" turns the repair id into the string form that the parameter map
        // needs.
        params.put("repairId", bean.getRepairId() + "");

        // Both callbacks close this dialog, so it closes whether the request succeeds or fails.
        Tools.showLoadingDialog(PsWorkOrderMainActivity.this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/confirm", params, new VolleyListenerInterface(PsWorkOrderMainActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // A null body or any code other than 200 leaves the list as it was and shows no
                // message.
                if ((baseBean != null && baseBean.getCode() == 200)) {
                    initListData();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "数据更新失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initListData(){
        // Uses the same user guard as makeDone; when it fails, the list keeps whatever rows it
        // already has.
        if(NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // RepairActivity posts to the same endpoint with type "1"; this screen asks for type "2".
        params.put("type", "2");

        Tools.showLoadingDialog(PsWorkOrderMainActivity.this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/getDetail", params, new VolleyListenerInterface(PsWorkOrderMainActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PsCommonRepairBean>>>() {
                }.getType();
                JBaseBean<List<PsCommonRepairBean>> baseBean = gson.fromJson(result, type);
                if ((baseBean != null && baseBean.getCode() == 200)) {
                    List<PsCommonRepairBean> dataList = baseBean.getData();
                    // The data is passed to the adapter exactly as received, including when the
                    // response carries no data field and getData is null.
                    mAdapter.setData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "获取数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Any broadcast of "update_mine_page" triggers a full reload of the list while this activity
     * is alive.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("update_mine_page")) {
                initListData();
            }
        }
    };

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate; skipping it would leave the
        // receiver registered after the activity is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }
}
