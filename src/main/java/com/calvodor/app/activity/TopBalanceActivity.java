/*
 * Shows the top-up transaction history for one of the logged-in user's houses and lets the user
 * switch houses from a popup. onCreate finds the views, then takes the first entry of
 * NewMainActivity.loginParams as the current house, then posts the history request. That request
 * uses the current creator, houseId and xqId and fills the list adapter when the reply succeeds.
 * Picking another house in the popup overwrites xqId, houseId and the label, then repeats the
 * request, so the list always reflects the most recently chosen house.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.adapter.SpaceItemDecorationGradle;
import com.telbetia.common_view.http.BaseServer;
import com.calvodor.R;
import com.calvodor.app.adapter.TopUpBalanceAdapter;
import com.calvodor.app.entity.ResultCommonBean;
import com.calvodor.app.entity.TopUpBean;
import com.calvodor.app.entity.TopUpHisResultBean;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.XutilsHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 */
public class TopBalanceActivity extends BaseActivity implements View.OnClickListener {

    private TextView houseName;
    /**
     * Community id sent with the history request; stays 0 when loginParams is null or empty, and
     * the request still goes out with it.
     */
    private int xqId;
    private int houseId;
    private TextView tvWater;
    private TextView tvEle;
    private TopUpBalanceAdapter balanceAdapter;
    /**
     * Label shown for the current house, built as community name, a hyphen, then house name.
     */
    private String xqName;
    /**
     * Created only when loginParams has at least one entry, so it can be null for the life of the
     * screen.
     */
    private ChooseVillagePopupWindow popupWindow;

    /**
     * The order matters: initView must run before initPopup because initPopup writes into
     * houseName, and initPopup must run before initData so the request carries the chosen ids
     * instead of zeros.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_topup_balance);
        initTitle();
        initView();
        initPopup();
        initData();
    }


    /**
     * Loads the transaction log for the current house and hands it to the adapter; called once at
     * start and again after each house change.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, so the request is still sent with whatever keys
        // were put before the failure.
        try {
            //提交用户名
            jsonObject.put("creator", NewMainActivity.loginBean.getUsername());
            jsonObject.put("houseId", houseId);
            jsonObject.put("xqId", xqId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tools.showLoadingDialog(this);
        XutilsHttp.getInstance().doPostJsonString("https://api.service.example/intellmanagerV2.0/energy/refill/card/log", jsonObject.toString(),
                new BaseServer.MyObserver<ResultCommonBean<TopUpHisResultBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.hideLoadingDialog();

                    }

                    @Override
                    public void onNext(ResultCommonBean<TopUpHisResultBean> topBalanceResult) {
                        // Only a reply with code 200 replaces the list; any other reply leaves the
                        // previous house's rows on screen.
                        if (topBalanceResult != null && topBalanceResult.getCode() == 200) {
                            balanceAdapter.setData(topBalanceResult.getData().getLog());
                        }
                        // The loading dialog is hidden on both a reply and an error, so a failed
                        // request never leaves it stuck.
                        Tools.hideLoadingDialog();
                    }

                    @Override
                    public Boolean getCache() {
                        return null;
                    }
                });
    }

    private void initView() {
        houseName = findViewById(R.id.house_name);
        houseName.setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_top_his);
        int space = getResources().getDimensionPixelOffset(R.dimen.half_padding);
        // Passes 1 as the last argument here, where the two-column grid on the top-up screen
        // passes 2.
        recyclerView.addItemDecoration(new SpaceItemDecorationGradle(space, false, 1));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Row clicks are received but do nothing.
        balanceAdapter = new TopUpBalanceAdapter(this, new TopUpBalanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopUpBean position) {
            }
        });
        recyclerView.setAdapter(balanceAdapter);
    }

    private void initTitle() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headRightext = findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("交易记录");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initPopup() {
        // Runs only when there is at least one login entry; otherwise no house is chosen and no
        // popup exists.
        if (!(NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0)) {
            xqName = NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename();
            houseName.setText(xqName);
            xqId = NewMainActivity.loginParams.get(0).getXqid();
            houseId = NewMainActivity.loginParams.get(0).getHouseid();

            // One map per login entry, in the same order as loginParams, so a popup position is
            // also a loginParams index.
            List<Map<String, String>> vList = new ArrayList<>();
            for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
                vList.add(map);
            }
            popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // position indexes loginParams directly, which relies on vList having been
                    // built in the same order.
                    xqName = NewMainActivity.loginParams.get(position).getXqname() + "-" + NewMainActivity.loginParams.get(position).getHousename();
                    houseName.setText(xqName);
                    xqId = NewMainActivity.loginParams.get(position).getXqid();
                    houseId = NewMainActivity.loginParams.get(position).getHouseid();
                    initData();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();//消失
                    }
                }
            }, vList, false);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.house_name) {
            // Guards the case where no popup was created because there were no login entries.
            if (popupWindow != null) {
                popupWindow.showAtLocation((View) findViewById(R.id.ly_top_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }


}
