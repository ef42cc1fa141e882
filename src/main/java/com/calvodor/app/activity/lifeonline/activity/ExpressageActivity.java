/*
 * Lists merchants of one fixed genre from the server, optionally narrowed to the community id
 * given in the "xqId" extra, and reuses the express main layout. onCreate binds the header and
 * reads xqId, then attaches HomeMakingAdapter before fetching, since the fetch callback fills that
 * adapter. Tapping a row opens its detail screen, and a row's phone action opens the dial pad with
 * the string the adapter reports.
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

public class ExpressageActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecycleView;
    private HomeMakingAdapter adapter;
    private String xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_main);
        initView();
        // xqId must be read before initData, whose request uses it. Any exception here leaves xqId
        // null, and the request then goes out without the community filter.
        try {
            xqId = getIntent().getStringExtra("xqId");
        }catch (Exception e){

        }
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("快递");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycleView = findViewById(R.id.ry_express_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
    }

    private void initData() {
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        adapter = new HomeMakingAdapter(this, new HomeMakingAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingBean bean) {
                Intent intent = new Intent(ExpressageActivity.this, ExpressageDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the bean under "beanData". It is started without a
                // request code, so nothing here reloads when it closes.
                bundle.putSerializable("beanData", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPhoneCall(String jyh) {
                Intent intent = new Intent(ExpressageActivity.this, KeyBoardActivity.class).setFlags(1);
                // The dial pad reads the number under "callNum", the same key the express detail
                // screen uses.
                intent.putExtra("callNum", jyh);
                startActivity(intent);
            }


        });
        mRecycleView.setAdapter(adapter);
    }


    private void getInitData() {
        HashMap<String, String> params = new HashMap<>();
        // A null xqId leaves the key out entirely instead of sending an empty value.
        if(xqId!=null) {
            params.put("xqId", xqId);
        }
        // The genre id is fixed, so this screen always asks for the same merchant genre.
        params.put("genreId", "6");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/merchant/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean<List<HomeMakingBean>>>() {
                }.getType();
                JBaseBean<List<HomeMakingBean>> myBaseBean = gson.fromJson(result, jsonType);
                // Only a parsed reply with code 200 updates the rows. Otherwise, as with a network
                // error, the adapter keeps whatever it already had.
                if (myBaseBean != null && myBaseBean.getCode() == 200) {
                    List<HomeMakingBean> serviceDatas = myBaseBean.getData();
                    adapter.setData(serviceDatas);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();

            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.head_rightext) {

        }
    }

}
