/*
 * Lets the user apply to book a facility for a time span and pay for it. The facility arrives as a
 * serialized extra, and its price and valid hours are shown; the start and end fields both begin
 * at the current date and time. Picking a new start or end updates mStartTime or mEndTime and the
 * date and time labels, then recalculates the cost as the price times the whole hours, rounded up.
 * A popup lists the user's houses from NewMainActivity.loginParams and records the chosen index.
 * Submitting checks the reason and the time span, packs the request into a map and hands it to
 * PayActivity, finishing once that activity reports RESULT_OK.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telbetia.common_view.TimePickerDialog;
import com.telbetia.common_view.dialog.ShowTimePickDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.entity.PropertyFacilityBean;
import com.calvodor.pay.MapBean;
import com.calvodor.pay.PayActivity;
import com.calvodor.pay.PayResult;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PsOnlineFaclityApplyActivity extends BaseActivity implements View.OnClickListener {
    private Calendar calendar = null;
    private LinearLayout startDate;
    private LinearLayout endDate;
    private TextView houseName;
    private LinearLayout chooseVillage;
    private TextView tvCost;
    private EditText etReason;
    private TextView btnSubmit;
    private ChooseVillagePopupWindow popupWindow;
    private TextView tvStartdate;
    private TextView tvStarttime;
    private TextView tvEnddate;
    private TextView tvEndtime;
    /**
     * Index into NewMainActivity.loginParams of the chosen house; it stays 0, matching the default
     * label, until the user picks another.
     */
    private int xqPositoin;

    private PropertyFacilityBean facilityBean;

    private TextView validTime;
    /**
     * Start and end as "yyyy-MM-dd HH:mm" strings; these, not the labels, are what changeCost and
     * the submit check parse.
     */
    private String mStartTime, mEndTime;
    private LinearLayout llStartTime;
    private LinearLayout llEndTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_faclity_apply);
        initTitle();
        initView();
        initPopup();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.apply_title));
    }

    private void initView() {
        houseName = (TextView) findViewById(R.id.house_name);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        etReason = (EditText) findViewById(R.id.et_reason);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        startDate = (LinearLayout) findViewById(R.id.start_time_choose);
        endDate = (LinearLayout) findViewById(R.id.end_time_choose);
        chooseVillage = (LinearLayout) findViewById(R.id.choose_village);
        tvStartdate = (TextView) findViewById(R.id.tv_startdate);
        tvStarttime = (TextView) findViewById(R.id.tv_starttime);
        tvEnddate = (TextView) findViewById(R.id.tv_enddate);
        tvEndtime = (TextView) findViewById(R.id.tv_endtime);
        validTime = (TextView) findViewById(R.id.valid_time);

        btnSubmit.setOnClickListener(this);
        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);
        chooseVillage.setOnClickListener(this);

//获取实体
        facilityBean = (PropertyFacilityBean) getIntent().getSerializableExtra("entity");
        // The intent must carry a PropertyFacilityBean under "entity"; the cost label starts as
        // the plain unit price with no currency sign.
        tvCost.setText(String.valueOf(facilityBean.getPrice()));
        validTime.setText("请选择在有效的时间段（" + facilityBean.getTime() + ")");

        // Start and end both default to the current minute, so submit rejects the span until the
        // end is moved past both the start and the current time.
        tvStartdate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));
        tvEnddate.setText(DateUtil.getCurrentTime("yyyy-MM-dd"));

        tvStarttime.setText(DateUtil.getCurrentTime("HH:mm"));
        tvEndtime.setText(DateUtil.getCurrentTime("HH:mm"));

        // Built from the labels so the strings match the picker's "yyyy-MM-dd HH:mm" format.
        mStartTime = tvStartdate.getText().toString() + " " + tvStarttime.getText().toString();
        mEndTime = tvEnddate.getText().toString() + " " + tvEndtime.getText().toString();

    }

    private void initPopup() {
        // Without any login houses the popup is never built, popupWindow stays null and the
        // village click does nothing.
        if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0) {
            return;
        }
        // The first house is shown by default, matching xqPositoin's initial value 0.
        houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" + NewMainActivity.loginParams.get(0).getHousename());

        List<Map<String, String>> vList = new ArrayList<>();
        for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
            Map<String, String> map = new HashMap<>();
            // One "name" entry per house, in the form xqname-housename and in loginParams order,
            // so a clicked row index is also the loginParams index.
            map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-" + NewMainActivity.loginParams.get(i).getHousename());
            vList.add(map);
        }
        popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
                String text = NewMainActivity.loginParams.get(positions).getXqname() + "-" + NewMainActivity.loginParams.get(positions).getHousename();
                houseName.setText(text);
                xqPositoin = positions;
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, vList, false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.start_time_choose:
                ShowTimePickDialog dialog = new ShowTimePickDialog();
                dialog.showTimePickDialog(PsOnlineFaclityApplyActivity.this, "yyyy-MM-dd HH:mm", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String date, String pattern) {
                        if (date != null) {
                            mStartTime = date;
                            // The picker's value is split on its single space into the date part
                            // and the HH:mm part for the two labels.
                            tvStartdate.setText(date.split(" ")[0]);
                            tvStarttime.setText(date.split(" ")[1]);
                            // Cost is recomputed after every change to either end, so it can be
                            // computed while the end is still before the start; submit rejects
                            // that span anyway.
                            changeCost();
                        }
                    }
                });
                break;
            case R.id.end_time_choose:
                ShowTimePickDialog dialog1 = new ShowTimePickDialog();
                dialog1.showTimePickDialog(PsOnlineFaclityApplyActivity.this, "yyyy-MM-dd HH:mm", new TimePickerDialog.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(String date, String pattern) {
                        if (date != null) {
                            mEndTime = date;
                            tvEnddate.setText(date.split(" ")[0]);
                            tvEndtime.setText(date.split(" ")[1]);
                            changeCost();
                        }
                    }
                });
                break;
            case R.id.choose_village:
                if (popupWindow != null) {
                    // The popup is anchored to the view with id layout, at the bottom centre of
                    // the screen.
                    popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_submit:

                // An empty reason stops the submit before any time is parsed.
                if (TextUtils.isEmpty(etReason.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写申请事由!");
                    return;
                }

                // Both strings are parsed with the picker's pattern; for example, a start equal to
                // the end, as on first open, gives compareTo 0 and is rejected.
                Date endTime = TimeUtil.getTimeFromString(mEndTime, "yyyy-MM-dd HH:mm");
                Date startTime = TimeUtil.getTimeFromString(mStartTime, "yyyy-MM-dd HH:mm");
                Date nowTime = new Date(System.currentTimeMillis());
                // The request is rejected when the end is not after the start or not after now.
                if (endTime.compareTo(startTime) <= 0 ||
                        endTime.compareTo(nowTime) <= 0) {
                    T.showShort(UbiApplication.getContext(), "选择时间段有误!");
                    return;
                }

                // The request is sent only after the reason and both time checks pass.
                httpSubmitApply();
                break;
        }
    }


    /**
     * 时间改变调用计算费用方法
     */
    private void changeCost() {
        // The difference is divided by 1000*60*60, so it is treated as milliseconds and turned
        // into hours, then rounded up, which bills any part of an hour as a full hour. For
        // example, 90 minutes is 5,400,000 ms, which gives 1.5 and rounds up to 2; at a price of
        // 10 the label reads ￥20.00.
        double sTime = Math.ceil(DateUtil.time_diffrence(mStartTime, mEndTime) / 60.0 / 60.0 / 1000.0);
        // The label carries a ￥ sign and two decimals; httpSubmitApply strips the sign to get the
        // total.
        tvCost.setText("￥" + new DecimalFormat("#0.00").format(facilityBean.getPrice() * sTime));

    }

    private final int PAY_SUCCESS = 0;
    private final int PAY_FAIL = 1;

    /**
     * 支付宝支付
     */
    private void doPay(String data) {
        final String orderInfo = data; // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PsOnlineFaclityApplyActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                PayResult payResult = new PayResult(result);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    handler.sendEmptyMessage(PAY_SUCCESS);
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    handler.sendEmptyMessage(PAY_FAIL);
                }
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS:
                    T.showShort(UbiApplication.getContext(), "申请成功！！！");
                    finish();
                    break;
                case PAY_FAIL:
                    T.showShort(UbiApplication.getContext(), "申请失败！！！");
                    break;
            }
        }
    };

    /**
     * 提交申请
     */
    private void httpSubmitApply() {
        if (NewMainActivity.loginBean == null) return;
        if (NewMainActivity.loginParams == null) return;
        // Seconds are appended so an HH:mm label becomes HH:mm:00; the labels are updated together
        // with mStartTime and mEndTime.
        String startTime = tvStartdate.getText().toString().trim() + " " + tvStarttime.getText().toString().trim() + ":00";
        String endTime = tvEnddate.getText().toString().trim() + " " + tvEndtime.getText().toString().trim() + ":00";
        String reason = etReason.getText().toString().trim();
        // The total is whatever the cost label shows, so it reflects the latest changeCost run.
        String total = tvCost.getText().toString().trim();


        Map<String, Object> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // House and community ids come from the house chosen in the popup, or from the first house
        // by default.
        params.put("xqId", String.valueOf(NewMainActivity.loginParams.get(xqPositoin).getXqid()));
        params.put("houseId", String.valueOf(NewMainActivity.loginParams.get(xqPositoin).getHouseid()));
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("reason", reason);
        params.put("applyId", String.valueOf(facilityBean.getApplyId()));
        // Removes the ￥ prefix added by changeCost, leaving for example 20.00.
        params.put("total", total.replace("￥", ""));

        Tools.showLoadingDialog(PsOnlineFaclityApplyActivity.this);
        // The parameters go to PayActivity inside a MapBean under the key "map"; request code 100
        // matches the check in onActivityResult.
        Intent intent = new Intent(PsOnlineFaclityApplyActivity.this,PayActivity.class);
        Bundle bundle = new Bundle();
        MapBean mapBean = new MapBean();
        mapBean.setMap(params);
        bundle.putSerializable("map",mapBean);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 counts as success; any other reply leaves the form
        // open for another try.
        if(requestCode == 100 && resultCode == RESULT_OK){
            T.showShort(UbiApplication.getContext(), "申请成功！！！");
            finish();
        }
    }

}
