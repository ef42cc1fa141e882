/*
 * Lists home-service merchants. It posts a fixed genreId, plus the caller's xqId when one was
 * given, to the merchant list endpoint and hands the parsed list to the adapter. Tapping a
 * merchant opens the detail screen with the item serialized under "beanData", and a row's phone
 * action opens the keyboard screen with that row's number. Header text opens the requirement
 * screen, and a failed load only hides the loading dialog.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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

public class HomeMakingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecycleView;
    private HomeMakingAdapter adapter;
    private String xqId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making);
        initView();
        // If the extra cannot be read, xqId stays null and the request is sent without it.
        try{
            xqId = getIntent().getStringExtra("xqId");
        }catch (Exception e){

        }
        // Runs after initView, because the adapter is attached to the RecyclerView found there.
        initDate();

    }

    private void initView() {

        headBack = (LinearLayout) findViewById(R.id.head_back);

        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRigh = (LinearLayout) findViewById(R.id.head_righ);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        // The "my requirements" header entry opens the requirement form.
        headRightext.setText("我的需求");

        headTitle = (TextView) findViewById(R.id.head_title);
        // Hides the right-hand header image so only the text entry shows.
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("家政服务");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       // Only the header text is routed to this class's onClick, which tells clicks apart by view
       // id.
       headRightext.setOnClickListener(this);
        mRecycleView = (RecyclerView) findViewById(R.id.ry_home_making);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
    }

    private void initDate() {
        // The adapter is created first so the list reply has somewhere to go.
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        adapter =new HomeMakingAdapter(this, new HomeMakingAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingBean bean) {

                Intent intent = new Intent(HomeMakingActivity.this,HomeMakingDetailActivity.class);
                Bundle bundle = new Bundle();
                // putSerializable requires HomeMakingBean to be Serializable; the detail screen
                // reads the item back under the same key.
                bundle.putSerializable("beanData",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onPhoneCall(String jyh) {
                // The number comes from the row the user tapped.
                Intent intent = new Intent(HomeMakingActivity.this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra("callNum", jyh);
                startActivity(intent);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    private void getInitData() {
        HashMap<String,String> map = new HashMap<>();
        if(xqId!=null){
            // The xqId filter is added only when present, so without it the request carries just
            // genreId.
            map.put("xqId",xqId);
        }
        map.put("genreId","4");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.lifeservice.example/intellmanagerV2.0/ls/merchant/list", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType =  new TypeToken< JBaseBean<List<HomeMakingBean>>>() {}.getType();
                JBaseBean<List<HomeMakingBean>> baseBean = gson.fromJson(result, jsonType);
                // A reply that is not code 200 leaves the current list unchanged.
                if(baseBean!=null && baseBean.getCode()== 200){
                    List<HomeMakingBean> dataList = baseBean.getData();
                    adapter.setData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only hides the dialog and keeps whatever list is already shown.
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_rightext:
                Intent intent = new Intent(this,HomeMakingMyRequireActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }
}
