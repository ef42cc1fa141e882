/*
 * Shows a vertical list of moving merchants fetched from the merchant list service with genreId 7,
 * narrowed by an xqId from the launching Intent when one is present. onCreate inflates the layout,
 * wires the header and reads xqId, then initData builds the adapter before the request runs, so
 * the success callback always has an adapter to fill. Tapping a row opens MoveDetailActivity with
 * that row's bean as the serialized "beanData" extra. Tapping a row's phone action opens
 * KeyBoardActivity with the number in "callNum".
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

/**
 * 搬家
 */

public class MoveActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecycleView;
    private HomeMakingAdapter adapter;
    /**
     * Optional area filter from the Intent; it stays null when the extra is absent, and the
     * request then omits it.
     */
    private String xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_main);
        initView();
        // getStringExtra gives null for a missing key, and any exception here is swallowed, so
        // xqId stays null and the list is requested without the filter.
        try {
            xqId = getIntent().getStringExtra("xqId");
        } catch (Exception e) {

        }
        // Must follow initView, because initAdapter attaches the adapter to mRecycleView, which
        // initView looks up.
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("搬家");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveActivity.this.finish();
            }
        });
        mRecycleView = (RecyclerView) findViewById(R.id.ry_express_main);
        // Vertical and not reversed, so items run top to bottom in the order the adapter holds
        // them.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
    }

    private void initData() {
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // The adapter reports two kinds of taps: a row tap that carries the whole bean, and a
        // phone tap that carries only the number.
        adapter = new HomeMakingAdapter(this, new HomeMakingAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingBean bean) {
                Intent intent = new Intent(MoveActivity.this, MoveDetailActivity.class);
                Bundle bundle = new Bundle();
                // MoveDetailActivity reads this bean back under the same "beanData" key and uses
                // its shop id, name, rating and picture before any request of its own.
                bundle.putSerializable("beanData", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPhoneCall(String jyh) {
                // The number goes in "callNum", the same key MoveDetailActivity uses when it opens
                // KeyBoardActivity.
                Intent intent = new Intent(MoveActivity.this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("callNum", jyh);
                startActivity(intent);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    private void getInitData() {
        // Sent as form fields: xqId only when known, plus the fixed category id.
        HashMap<String, String> params = new HashMap<>();
        if (xqId != null) {
            params.put("xqId", xqId);
        }
        //7.搬家的大类标识
        params.put("genreId", "7");
        // Both callbacks hide this dialog, so it closes whether the request succeeds or fails.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ls/merchant/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<HomeMakingBean>>>() {
                }.getType();
                // Gson needs the TypeToken to keep the generic List<HomeMakingBean> element type;
                // a plain class would lose it.
                JBaseBean<List<HomeMakingBean>> baseBean = gson.fromJson(result, type);
                // A null body or any code other than 200 leaves the list unchanged, and no message
                // is shown.
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<HomeMakingBean> dataList = baseBean.getData();
                    adapter.setData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors only close the dialog; the list keeps whatever it showed before.
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rightext:

                break;
        }
    }
}
