/*
 * Lists merchants for genreId 5, optionally narrowed by a community id, and opens either a
 * merchant's detail or the dialer. onCreate binds the views, reads the "xqId" extra, then builds
 * the adapter and posts the list request. Only a reply with code 200 replaces the adapter's rows.
 * A row tap passes the whole HomeMakingBean to WashAreaDetailActivity. The phone action passes the
 * merchant's number to KeyBoardActivity as "callNum".
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class WashAreaActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecycleView;
    private HomeMakingAdapter adapter;

    /**
     * Optional filter taken from the launching intent. When it is null, the xqId parameter is left
     * out of the request entirely.
     */
    private String xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_main);

        initView();
        // Any exception while reading the extra is swallowed and leaves xqId null, so the request
        // is sent without it.
        try {
            xqId = getIntent().getStringExtra("xqId");
        } catch (Exception e) {

        }
        // initData must run after xqId is read, because getInitData copies it into the request
        // parameters.
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("洗衣");

        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WashAreaActivity.this.finish();
            }
        });

        mRecycleView = (RecyclerView) findViewById(R.id.ry_express_main);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
    }

    private void initData() {
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // The adapter reports two actions per row: a tap on the row and a tap on its phone. Each
        // starts a different activity.
        adapter = new HomeMakingAdapter(this, new HomeMakingAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingBean bean) {
                Intent intent = new Intent(WashAreaActivity.this, WashAreaDetailActivity.class);
                Bundle bundle = new Bundle();
                // The bean is sent as a Serializable under the "beanData" key of the extras
                // bundle.
                bundle.putSerializable("beanData", bean);
                intent.putExtras(bundle);
                WashAreaActivity.this.startActivity(intent);
            }

            @Override
            public void onPhoneCall(String jyh) {
                // The number the adapter reports is passed unchanged as the "callNum" extra.
                Intent intent = new Intent(WashAreaActivity.this, KeyBoardActivity.class).setFlags(1);
                intent.putExtra("callNum", jyh);
                WashAreaActivity.this.startActivity(intent);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    private void getInitData() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (xqId != null) {
            params.put("xqId", xqId);
        }
        // genreId is always sent, as the string "5", whether or not xqId is present.
        params.put("genreId", 5 + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.server.example/intellmanagerV2.0/ls/merchant/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<HomeMakingBean>>>() {
                }.getType();
                JBaseBean<List<HomeMakingBean>> dataBean = gson.fromJson(result, type);
                if (dataBean != null) {
                    // Any other code, or a network error, leaves the current rows in place and
                    // only closes the loading dialog.
                    if (dataBean.getCode() == 200) {
                        List<HomeMakingBean> dataList = dataBean.getData();
                        adapter.setData(dataList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rightext:

                break;
            default:
                break;
        }
    }
}
