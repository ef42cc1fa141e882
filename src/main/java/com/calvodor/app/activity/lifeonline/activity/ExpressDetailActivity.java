/*
 * Shows one express order passed in as a serialized ExpressMainBean and lets the user phone the
 * shop or withdraw a pending order. onCreate binds the views first, then initData fills them from
 * the "bean" extra. When the order has pictures, initData lays them out in a three-column grid.
 * Withdrawing posts the order id with the logged-in username and, on a 200 reply, ends with
 * RESULT_OK so the opening screen can reload its list.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.bean.ExpressMainBean;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

//快递详细信息
public class ExpressDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Read from the "bean" extra in initData and used again by both click handlers. It stays null
     * if no extra was passed.
     */
    private ExpressMainBean bean = null;

    private TextView mStatus;
    private ImageView mPhone;
    private TextView mContent;
    private RecyclerView mRecycleView;
    private TextView mAddress;
    private TextView mLimite;
    private TextView mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_detail);
        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mStatus = findViewById(R.id.tv_status);
        mPhone = findViewById(R.id.iv_make_phone);
        mContent = findViewById(R.id.tv_content);
        mRecycleView = findViewById(R.id.ry_services_list);
        mAddress = findViewById(R.id.tv_unit_address);
        mLimite = findViewById(R.id.tv_apply_low_money);
        mCancel = findViewById(R.id.tv_cancel_apply);

        mCancel.setOnClickListener(this);
        mPhone.setOnClickListener(this);

    }

    private void initData() {
        bean = (ExpressMainBean) getIntent().getSerializableExtra("bean");
        if(bean!=null){
            // Only status 0, the pending state, reveals the cancel button. A status outside 0..3
            // leaves the status label as the layout defines it.
            if(bean.getStatus()==0){
                mStatus.setText("申请中");
                mCancel.setVisibility(View.VISIBLE);
            }else if(bean.getStatus()==1){
                mStatus.setText("已接单");
            }else if(bean.getStatus()==2){
                mStatus.setText("已完成");
            }else if(bean.getStatus()==3){
                mStatus.setText("已取消");
            }

            mContent.setText(bean.getIntro());
            mAddress.setText(bean.getAddress());
            // The minimum delivery price is shown after a yuan sign, as whatever text the getter's
            // value converts to.
            mLimite.setText("最低起送价￥"+bean.getDeliveryMoney());


        }
        // The picture field is a comma-separated URL list, so two URLs joined by one comma become
        // two cells in the first grid row. With no pictures, the RecyclerView gets neither a
        // layout manager nor an adapter.
        if(bean!=null&&bean.getPicture()!=null&&!bean.getPicture().isEmpty()){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
            mRecycleView.setLayoutManager(gridLayoutManager);
            String[] essay_urls = bean.getPicture().split(",");
            ImageAdapter adapter = new ImageAdapter(this);
            adapter.setData(essay_urls);
            mRecycleView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_make_phone) {
            Intent intent = new Intent(this, KeyBoardActivity.class).setFlags(1);
            // Dials the delivering shop.
            intent.putExtra("callNum", bean.getSystemJyh());
            startActivity(intent);

        } else if (i == R.id.tv_cancel_apply) {
            cancelApply();

        }
    }

    /**
     * Sends the logged-in username as systemJyh and the order id as a string. The loading dialog
     * is closed in both callbacks, so neither outcome leaves it on screen.
     */
    private void cancelApply() {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("expressId", bean.getExpressId() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/express/cancel", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean myBaseBean = gson.fromJson(result, jsonType);
                // A null parse result or any code other than 200 leaves the screen open with no
                // message.
                if (myBaseBean != null && myBaseBean.getCode() == 200) {
                    // RESULT_OK tells ExpressMainActivity, which opened this screen with request
                    // code 100, to fetch its list again.
                    setResult(Activity.RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network error only closes the dialog, and the order stays as shown.
                Tools.hideLoadingDialog();

            }
        });
    }
}
