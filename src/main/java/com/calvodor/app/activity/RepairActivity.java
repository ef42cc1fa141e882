/*
 * Shows the user's repair requests in a pull-to-refresh list and opens the detail screen or the
 * apply screen. httpRepairList posts type "1" with the username of the static
 * NewMainActivity.loginBean. It fills dataList and the adapter together, and it runs again on each
 * "update_mine_page" broadcast. Row taps and adapter callbacks both read from dataList. Every
 * child screen is opened with REQUEST_CODE.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.RepairAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairActivity extends BaseActivity implements View.OnClickListener {
    private MyPullToRefreshLV listview;
    private RepairAdapter repairAdapter;
    /**
     * Stays null until the first response that contains items; the row-tap handler reads it
     * without checking for null.
     */
    private List<PsCommonRepairBean> dataList = null;
    /**
     * Used for all three child screens: the two detail paths and the apply screen.
     */
    public static final int REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_repair);
        initTitle();
        initListview();
        httpRepairList();

        // The receiver is registered after the first request has been sent; it is unregistered in
        // onDestroy.
        registerBroadcastReceiver();
    }

    private void initTitle() {
        // 获取标题的组件
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);/* 添加图片 */
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg.setVisibility(View.GONE);/* 添加图片 */
        headRightext.setOnClickListener(this);
        headRightext.setText("申请");
        headTitle = (TextView) findViewById(R.id.head_title);
        // 设置组件的属性
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.repair_title));

        headBack.setOnClickListener(this);
    }

    private void initListview() {
        listview = (MyPullToRefreshLV) findViewById(R.id.repair_lv);
        repairAdapter = new RepairAdapter(context, new OnItemListener() {

            @Override
            public void call(Object obj) {
                // The adapter passes an ArrayMap holding "type" and "position". Unboxing throws if
                // either key is missing.
                ArrayMap<String, Integer> objMap = (ArrayMap<String, Integer>) obj;
                int type = objMap.get("type");
                int position = objMap.get("position");
                Intent intent = new Intent(RepairActivity.this, PsRepairDetailActivity.class);
                // When the list is empty the detail screen still opens, but without an "entity"
                // extra.
                if (dataList != null && dataList.size() > 0) {
                    intent.putExtra("entity", dataList.get(position));
                }
                intent.putExtra("type", type);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        listview.setAdapter(repairAdapter);
        //点击跳转维修详情
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list-view position is one ahead of dataList. For example, tapping position 1
                // reads dataList[0].
                PsCommonRepairBean bean = dataList.get(position - 1);
                // Status 2 with assessment 0 opens the detail screen with type 2. Every other
                // combination opens it with type 1.
                if (bean.getStatus() == 2 && bean.getAssessment() == 0) {
                    //去评价
                    Intent intent = new Intent(RepairActivity.this, PsRepairDetailActivity.class);
                    intent.putExtra("entity", bean);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    //维修详情
                    Intent intent = new Intent(RepairActivity.this, PsRepairDetailActivity.class);
                    intent.putExtra("entity", bean);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back: // 返回的事件
                finish();
                break;
            case R.id.head_rightext: //申请事件
                Intent intent = new Intent(this, PsRepairApplyActivity.class);
                // The apply screen is opened for a result under the same request code as the
                // detail screens.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    // 请求维修列表数据
    private void httpRepairList() {
        // With no user, or an empty username, no request is sent and the existing rows stay on
        // screen.
        if(NewMainActivity.loginBean == null || TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("systemJyh", String.valueOf(NewMainActivity.loginBean.getUsername()));
        // Same endpoint as the work-order screen; here the type is "1".
        params.put("type","1");

        Tools.showLoadingDialog(RepairActivity.this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/repair/getDetail", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PsCommonRepairBean>>>() {
                }.getType();
                JBaseBean<List<PsCommonRepairBean>> baseBean = gson.fromJson(result, type);
                // Because of the item check below, an empty list from the server leaves the
                // previous rows visible.
                if ((baseBean != null && baseBean.getCode() == 200)) {
                    // dataList is replaced only together with the adapter, when the new list has
                    // items, so the rows shown and the list that clicks read stay the same.
                    List<PsCommonRepairBean> newList = baseBean.getData();
                    if (newList != null && newList.size() > 0) {
                        dataList = newList;
                        repairAdapter.setList(dataList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Hides the dialog that was opened before the request and shows a generic error
                // toast.
                Tools.hideLoadingDialog();
                Tools.showToast(RepairActivity.this, "请求异常...");
            }
        });
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Reloads the list when another screen broadcasts "update_mine_page".
            if (action.equals("update_mine_page")) {
                httpRepairList();
            }
        }
    };

    public void registerBroadcastReceiver() {
        // 注册广播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        // 注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcastReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }
}
