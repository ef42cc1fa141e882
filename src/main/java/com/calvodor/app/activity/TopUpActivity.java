/*
 * Lets the user buy a water or electricity top-up card for a chosen house and then pay for it. On
 * start it picks the first login entry as the house. It loads that community's card list,
 * splitting it into a water list and an electricity list, and separately loads the house's
 * balances into the header. The user switches tabs, taps a card, then taps the top-up button. That
 * asks the server for an order number and opens the payment screen with the order id and formatted
 * price. A broadcast with action "pay_success" and status "succ" reloads cards and balances.
 * Changing house clears the selection and reloads both requests.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.adapter.SpaceItemDecorationGradle;
import com.telbetia.common_view.http.BaseServer;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.adapter.TopUpAdapter;
import com.calvodor.app.entity.ResultCommonBean;
import com.calvodor.app.entity.TopUpBean;
import com.calvodor.app.entity.TopUpHisResultBean;
import com.calvodor.app.entity.TopUpOrderBean;
import com.calvodor.pay.PayActivity;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.XutilsHttp;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 充值
 */
public class TopUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Card that a top-up will be paid for; set by an item tap, re-picked on a tab switch, and
     * cleared when the house changes.
     */
    private TopUpBean checkItem = null;
    private TextView houseName;
    private RecyclerView rvTopUp;
    private TopUpAdapter topUpAdapter;
    private int xqId;
    private TextView tvTopUp;
    private LinearLayout ly_water;
    private LinearLayout ly_ele;
    private View v_ele;
    private View v_water;
    /**
     * Cards whose type is 1; filled only by initDate.
     */
    private List<TopUpBean> waterList = new ArrayList<>();
    /**
     * Every card whose type is not 1, so any unexpected type lands here too.
     */
    private List<TopUpBean> eleList = new ArrayList<>();
    private TextView tvWater;
    private TextView tvEle;
    /**
     * 0 means the water tab is showing, 1 the electricity tab; initDate uses it to decide which
     * list to show after loading.
     */
    private Integer showType = 0;
    private int houseId;
    private ChooseVillagePopupWindow popupWindow;
    private TextView tv_water_plan;
    private TextView tv_ele_plan;
    /**
     * Index of the last tapped item, kept across tab switches so the same slot is re-selected in
     * the other list.
     */
    private Integer currentPosition = 0;
    /**
     * True only after the user has tapped an item since the last house change; the top-up button
     * needs this as well as a non-null checkItem.
     */
    private Boolean chooseItem = false;

    /**
     * initView comes first so the views exist, initPopup then sets xqId and houseId, and only
     * after that do the two loads run with those ids; the receiver is registered last and released
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_topup);
        initTitle();
        initView();
        initPopup();
        initDate();
        initOtherData();
        registerBroadcastReceiver();
    }

    /**
     * Posts to the same log endpoint as the history screen but reads only the water and
     * electricity balances and usable amounts into the header texts.
     */
    private void initOtherData() {
        JSONObject jsonObject = new JSONObject();
        try {
            //提交用户名
            jsonObject.put("creator", NewMainActivity.loginBean.getUsername());
            jsonObject.put("houseId", houseId);
            // A JSONException is only printed, so the request still goes out with the keys put so
            // far.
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
                        // Any reply other than code 200 leaves the previous balance texts
                        // unchanged.
                        if (topBalanceResult != null && topBalanceResult.getCode() == 200) {
                            tvWater.setText("水费余额 " + topBalanceResult.getData().getWaterAmount());
                            tvEle.setText("电费余额 " + topBalanceResult.getData().getElectricAmount());
                            tv_water_plan.setText("(剩余可用" + topBalanceResult.getData().getWaterUsable() + ")");
                            tv_ele_plan.setText("(剩余可用" + topBalanceResult.getData().getElectricUsable() + ")");
                        }
                        Tools.hideLoadingDialog();
                    }

                    @Override
                    public Boolean getCache() {
                        return null;
                    }
                });
    }

    /**
     * Fetches the card list for the current community, with the community id as the last path
     * segment and no request body.
     */
    private void initDate() {
        Map<String, String> commandMap = new HashMap<>();
        Tools.showLoadingDialog(this);
        RequestParams params = new RequestParams("https://api.service.example/intellmanagerV2.0/energy/refill/card/" + xqId);
        params.addHeader("Content-Type", "application/json;charset=UTF-8");
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultCommonBean<List<TopUpBean>>>() {
                }.getType();
                // Gson needs the TypeToken to keep the generic List<TopUpBean> element type inside
                // the result wrapper.
                ResultCommonBean<List<TopUpBean>> resultBean = gson.fromJson(result, type);
                if (resultBean != null && resultBean.getCode() == 200) {
                    List<TopUpBean> itemList = resultBean.getData();
                    // Both lists are cleared before refilling, so repeated loads after a house
                    // change or payment do not duplicate cards.
                    waterList.clear();
                    eleList.clear();
                    for (TopUpBean child : itemList) {
                        if (child.getType() == 1) {
                            waterList.add(child);
                        } else {
                            eleList.add(child);
                        }
                    }
                    // Shows whichever list matches the current tab. For example, if the user is on
                    // the electricity tab when the reload finishes, eleList is shown.
                    if (showType == 0) {
                        topUpAdapter.setData(waterList);
                    } else {
                        topUpAdapter.setData(eleList);
                    }
                }
                Tools.hideLoadingDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Gson gson = new Gson();
                // On error the lists keep their previous contents and only the dialog is hidden.
                Tools.hideLoadingDialog();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Gson gson = new Gson();
            }

            @Override
            public void onFinished() {
                Gson gson = new Gson();
            }
        });
    }

    private void initView() {
        houseName = findViewById(R.id.house_name);
        houseName.setOnClickListener(this);
        rvTopUp = findViewById(R.id.rv_top_up);
        tvTopUp = findViewById(R.id.tv_top_up);

        ly_water = findViewById(R.id.ly_water);
        ly_water.setOnClickListener(this);

        ly_ele = findViewById(R.id.ly_ele);
        ly_ele.setOnClickListener(this);

        v_ele = findViewById(R.id.v_ele);
        v_water = findViewById(R.id.v_water);

        tvWater = findViewById(R.id.tv_water);
        tvEle = findViewById(R.id.tv_ele);
        tv_water_plan = findViewById(R.id.tv_water_plan);
        tv_ele_plan = findViewById(R.id.tv_ele_plan);

        int space = getResources().getDimensionPixelOffset(R.dimen.draw_margin);
        rvTopUp.addItemDecoration(new SpaceItemDecorationGradle(space, false, 2));
        // Two columns, matching the 2 passed to the item decoration above.
        rvTopUp.setLayoutManager(new GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false));
        topUpAdapter = new TopUpAdapter(this, new TopUpAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopUpBean bean, Integer position) {
                // Records the tap; the button handler reads these three fields when placing the
                // order.
                chooseItem = true;
                checkItem = bean;
                currentPosition = position;
            }
        });
        rvTopUp.setAdapter(topUpAdapter);

        tvTopUp.setOnClickListener(this);

    }

    private void initTitle() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headRightext = findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("充值");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the transaction history screen.
        headRightext.setText("交易记录");
        headRightext.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(TopUpActivity.this, TopBalanceActivity.class);
                        // Uses request code 100, the same code used when opening the payment
                        // screen.
                        startActivityForResult(intent, 100);
                    }
                });

    }

    private void initPopup() {
        // Without login entries no house is set, xqId and houseId stay 0, and the popup is never
        // created.
        if (!(NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0)) {

            houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());
            xqId = NewMainActivity.loginParams.get(0).getXqid();
            houseId = NewMainActivity.loginParams.get(0).getHouseid();


            List<Map<String, String>> vList = new ArrayList<>();
            for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
                vList.add(map);
            }
            // The popup rows were built in loginParams order, so position indexes loginParams
            // directly.
            popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String name = NewMainActivity.loginParams.get(position).getXqname() + "-" + NewMainActivity.loginParams.get(position).getHousename();
                    houseName.setText(name);
                    xqId = NewMainActivity.loginParams.get(position).getXqid();
                    houseId = NewMainActivity.loginParams.get(position).getHouseid();
                    // Clearing the selection stops a card from the previous community being
                    // ordered for the new house.
                    checkItem = null;
                    chooseItem = false;
                    // Reloads the card list and then the balances for the newly chosen house.
                    initDate();
                    initOtherData();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();//消失
                    }
                }
            }, vList, false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.house_name:
                // Guards the case where no popup was created because there were no login entries.
                if (popupWindow != null) {
                    popupWindow.showAtLocation((View) findViewById(R.id.ly_top_up), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ly_water:
                showType = 0;
                topUpAdapter.setData(waterList);
                v_water.setVisibility(View.VISIBLE);
                v_ele.setVisibility(View.INVISIBLE);
                // Re-selects the same slot in the water list, or null if it is out of range. For
                // example, currentPosition 3 with only 2 water cards gives null, and the top-up
                // button then asks the user to choose.
                checkItem = currentPosition < waterList.size() ? waterList.get(currentPosition) : null;
                break;
            case R.id.ly_ele:
                showType = 1;
                topUpAdapter.setData(eleList);
                v_water.setVisibility(View.INVISIBLE);
                v_ele.setVisibility(View.VISIBLE);
                // Same rule as the water tab but applied to eleList.
                checkItem = currentPosition < eleList.size() ? eleList.get(currentPosition) : null;
                break;
            case R.id.tv_top_up:
                // Both conditions are needed: after a house change checkItem is null, and
                // chooseItem stays false until the user taps an item.
                if (checkItem == null || !chooseItem) {
                    T.showShort(TopUpActivity.this, "请选择充值项!");
                } else {
                    Tools.showLoadingDialog(this);
                    initPayData();
                }
                break;
        }

    }

    /**
     * Asks the server to create an order for the selected card and house, and opens the payment
     * screen on success; checkItem must be non-null when this runs.
     */
    private void initPayData() {
        JSONObject jsonObject = new JSONObject();
        try {
            //提交用户名
            jsonObject.put("systemJyh", NewMainActivity.loginBean.getUsername());
            jsonObject.put("refillCardId", checkItem.getId());
            jsonObject.put("houseId", houseId);
            jsonObject.put("xqId", xqId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tools.showLoadingDialog(this);
        XutilsHttp.getInstance().doPostJsonString("https://api.service.example/intellmanagerV2.0/refillCard/getOrderNo", jsonObject.toString(),
                new BaseServer.MyObserver<TopUpOrderBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Tools.hideLoadingDialog();

                    }

                    @Override
                    public void onNext(TopUpOrderBean topUpOrderBean) {
                        if (topUpOrderBean != null && topUpOrderBean.getCode() == 200) {
                            // A code of 200 alone is not enough; the status must also be "y", and
                            // only then is info treated as the order id.
                            if (topUpOrderBean.getStatus().equals("y")) {
                                Intent intent = new Intent(TopUpActivity.this, PayActivity.class);
                                intent.putExtra("orderId", topUpOrderBean.getInfo());
                                // Formats the card's actual amount with two decimals. For example,
                                // 50 becomes "50.00" and 12.5 becomes "12.50".
                                intent.putExtra("totalAmount", "" + new DecimalFormat("#0.00").format(checkItem.getActualAmount()));
                                intent.putExtra("xqId", xqId + "");
                                intent.putExtra("type", 0);
                                startActivityForResult(intent, 100);
                            } else {
                                // When the status is not "y", info holds a message and is shown to
                                // the user instead.
                                T.showShort(TopUpActivity.this, topUpOrderBean.getInfo());
                            }
                        } else {
                            T.showShort(TopUpActivity.this, topUpOrderBean.getInfo());
                        }
                        Tools.hideLoadingDialog();
                    }

                    @Override
                    public Boolean getCache() {
                        return null;
                    }
                });
    }

    //广播接受者，接收支付成功信息
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Any other action or status is ignored; only a successful payment triggers a reload of
        // cards and balances for the current house.
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断广播是否是支付成功广播
            if (intent.getAction().equals("pay_success")) {
                String result = intent.getStringExtra("status"); // 得到支付的状态信息
                if (result.equals("succ")) {
                    initDate();
                    initOtherData();
                }
            }
        }
    };


    /**
     * Registered once from onCreate; it must stay paired with the unregisterReceiver call in
     * onDestroy.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("pay_success");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁在onCreate()中注册的广播接收器
        unregisterReceiver(mBroadcastReceiver);
    }
}
