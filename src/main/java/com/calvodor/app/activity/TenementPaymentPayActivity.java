/*
 * Shows one month's property-fee bill, passed in as a serialized PropertyPayListBean, and pays it
 * through the Alipay SDK. initTitle binds the views, totals the option costs into sumMoney and
 * fills in the breakdown. The submit button calls getPayInfo, which sends that total and the order
 * id to the backend and hands the returned order string to doPay. doPay runs PayTask on a worker
 * thread and reports back through handler with PAY_SUCCESS or PAY_FAIL. getPayInfo relies on
 * listBean and sumMoney, which initTitle sets during onCreate.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyPayListBean;
import com.calvodor.pay.PayResult;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenementPaymentPayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The message codes that the pay thread sends to handler, which switches on them in
     * handleMessage.
     */
    private final int PAY_SUCCESS = 0;
    private final int PAY_FAIL = 1;
    private LinearLayout mPayUnit;
    private TextView textSumHint, textMoney, textDetails, textTenement;
    private TextView submitPay;
    /**
     * The running total built in initTitle. It stays 0 when the bill has no options, so the screen
     * shows "￥0.0" and getPayInfo sends "0.0".
     */
    private double sumMoney = 0;

    /**
     * The bill from the "entity" extra. When it is null, every bill view keeps its layout default.
     */
    private PropertyPayListBean listBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_payment_pay);
        // initTitle binds the views and also fills them from the intent, so the bill is read only
        // once per onCreate.
        initTitle();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        mPayUnit = (LinearLayout) findViewById(R.id.ll_pay_unit);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("物业缴费");

        headBack.setOnClickListener(this);
        textSumHint = (TextView) findViewById(R.id.text_sum_hint);
        textMoney = (TextView) findViewById(R.id.text_money);
        submitPay = (TextView) findViewById(R.id.submit_pay);
        submitPay.setOnClickListener(this);
        textDetails = (TextView) findViewById(R.id.text_details);
        textTenement = (TextView) findViewById(R.id.text_tenement);

        Intent intent = getIntent();
        // The extra must be a PropertyPayListBean. An object of any other Serializable type makes
        // this cast throw.
        listBean = (PropertyPayListBean) intent.getSerializableExtra("entity");
        if (listBean != null) {
            textSumHint.setText(listBean.getMonth() + "月物业费用总额：");
            StringBuilder tempSb = new StringBuilder();
            if (listBean.getOptions() != null && listBean.getOptions().size() > 0) {
                List<PropertyPayListBean.OptionsBean> temp = listBean.getOptions();
                int size = listBean.getOptions().size();
                for (int i = 0; i < size; i++) {
                    // Each addition goes through BigDecimal.valueOf so that binary rounding does
                    // not build up. For example, 0.1 plus 0.2 gives 0.3, not 0.30000000000000004.
                    // The sum is stored back as a double.
                    sumMoney = BigDecimal.valueOf(sumMoney).add(BigDecimal.valueOf(temp.get(i).getCost())).doubleValue();
                    // Adds one line per option, for example "Water: ￥12.5" followed by a newline.
                    tempSb.append(temp.get(i).getOptionsName() + ": ￥" + temp.get(i).getCost() + "\n");
                }
                // The total line is added only when options exist. Otherwise the details text
                // stays empty.
                tempSb.append("\n合计：￥" + sumMoney);
            }
            textMoney.setText("￥" + sumMoney);
            textDetails.setText(tempSb.toString());
            textTenement.setText("物业：" + listBean.getXqName());

            // A pay status of 1 hides the ll_pay_unit layout. Any other status leaves it as the
            // layout defines it.
            if (listBean.getPayStatus() == 1) {
                mPayUnit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            // 提交支付
            case R.id.submit_pay:
                //调支付
                getPayInfo();
                break;
        }
    }

    /**
     * Posts the user name, the order id and the total. A reply with code 200 and non-null data
     * passes the data's string form to doPay. Code 200 with null data only hides the loading
     * dialog. Any other code shows the data-error toast, and a network error shows the
     * payment-failed toast.
     */
    private void getPayInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("orderId", listBean.getOrderId());
        // Concatenating a double always gives a decimal point, for example 150.5 becomes "150.5"
        // and 200 becomes "200.0".
        params.put("totalAmount", sumMoney + "");
        Tools.showLoadingDialog(TenementPaymentPayActivity.this);
        VolleyUtil.RequestPost("https://www.property-portal.example/intellmanagerV2.0/front/aliPay", params, new VolleyListenerInterface(TenementPaymentPayActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean entity = gson.fromJson(result, type);
                if (entity != null && entity.getCode() == 200) {
                    if (entity.getData() != null) {
                        // The data's string form is used as the order string for PayTask.payV2.
                        final String data = entity.getData().toString();
                        //调支付
                        doPay(data);
                    }

                } else {
                    Tools.showToast(TenementPaymentPayActivity.this, "数据错误！！！");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(TenementPaymentPayActivity.this, "支付失败！！！");
            }
        });
    }

    /**
     * PayTask.payV2 blocks until the user leaves the payment screen, so it runs on a new thread.
     * Its result reaches the UI only through handler. The second argument, true, lets the SDK show
     * its own loading indicator.
     */
    private void doPay(final String data) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TenementPaymentPayActivity.this);
                Map<String, String> result = alipay.payV2(data, true);
                PayResult payResult = new PayResult(result);
                payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付成功
                    handler.sendEmptyMessage(PAY_SUCCESS);
                } else {
                    // Any status string other than "9000", null included, sends PAY_FAIL.
                    handler.sendEmptyMessage(PAY_FAIL);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it. This field is created
     * while the activity is constructed on the main thread, so handleMessage can safely call
     * finish and show toasts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS:
                    Intent intent = new Intent();
                    // The "update_mine_page" action travels only as result data to the caller
                    // through setResult. It is not broadcast.
                    intent.setAction("update_mine_page");
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case PAY_FAIL:
                    // The screen stays open after a failure, so the user can press submit again.
                    com.telbetia.common_view.utils.T.showShort(UbiApplication.getContext(), "支付失败!!");
                    break;

            }

        }
    };
}
