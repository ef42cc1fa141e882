/*
 * onCreate collects the order fields into params, and params then stays unchanged for the screen's
 * life, so each tap on the pay button reposts the same form. A tap posts params; the Volley
 * callback picks the order string out of the answer; a worker thread runs the blocking Alipay
 * call; and the handler brings its outcome back to the main thread. Back closes the screen without
 * paying and without broadcasting.
 */
package com.calvodor.pay;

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
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment screen: shows an order's amount and pays it with Alipay.
 * Extras: orderId, totalAmount (text), xqId (text, when the order belongs to an estate) and type
 * (0 energy, top-up or parking order, 1 property bill or repair); or "map", a MapBean holding a
 * form (a facility booking, its amount under "total") whose order is made when it is paid.
 * Paying posts these fields with systemJyh to front/aliPay, whose answer {"code":200,"data":…}
 * carries the Alipay order string, and hands that to PayTask. Paid (resultStatus 9000): the
 * broadcast "pay_success" with status "succ", RESULT_OK and the screen closes; otherwise the
 * broadcast has status "fail" and the screen stays.
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private static final String PAY_URL = "https://www.service.example/intellmanagerV2.0/front/aliPay";
    /**
     * Message codes the worker thread sends to handler; only PAY_SUCCESS closes the screen.
     */
    private static final int PAY_SUCCESS = 0;
    private static final int PAY_FAIL = 1;

    /**
     * Form fields posted by every pay attempt. They are filled once in onCreate and never cleared,
     * so a retry after a failure sends the same values.
     */
    private final Map<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headTitle.setText("支付");
        findViewById(R.id.submit_pay).setOnClickListener(this);

        String amount;
        Intent intent = getIntent();
        MapBean mapBean = (MapBean) intent.getSerializableExtra("map");
        if (mapBean != null && mapBean.getMap() != null) {
            for (Map.Entry<String, Object> entry : mapBean.getMap().entrySet()) {
                // String.valueOf turns every value into text, so a number 12.5 is sent as "12.5"
                // and a null value becomes the text "null".
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // A booking form carries its amount under "total", and that value is what the amount
            // label shows.
            amount = params.get("total");
        } else {
            amount = intent.getStringExtra("totalAmount");
            params.put("orderId", intent.getStringExtra("orderId"));
            params.put("totalAmount", amount);
            // type falls back to 0 when the extra is missing.
            params.put("type", String.valueOf(intent.getIntExtra("type", 0)));
            // xqId is sent only when the caller gave one, so an order outside an estate posts no
            // such field.
            if (intent.getStringExtra("xqId") != null) {
                params.put("xqId", intent.getStringExtra("xqId"));
            }
        }
        // A systemJyh already in the booking form wins. Otherwise the logged-in user's name is
        // added, and with no login the field is left out.
        if (!params.containsKey("systemJyh") && NewMainActivity.loginBean != null) {
            params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        }
        ((TextView) findViewById(R.id.text_money)).setText("￥" + amount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.submit_pay:
                getPayInfo();
                break;
        }
    }

    private void getPayInfo() {
        // Both callbacks hide the dialog, so it never outlives the request's answer.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost(PAY_URL, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                String data = null;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 200 with a non-null data gives an order string. Anything else,
                    // including text that isn't JSON, leaves data null and ends in the data-error
                    // toast.
                    if (object.optInt("code") == 200 && !object.isNull("data")) {
                        data = object.get("data").toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    doPay(data);
                } else {
                    Tools.showToast(PayActivity.this, "数据错误！！！");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(PayActivity.this, "支付失败！！！");
            }
        });
    }

    /** payV2 blocks until the payment ends, so it runs on a worker thread. */
    private void doPay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null answer map leaves resultStatus null, which counts as a failure below.
                PayResult payResult = new PayResult(new PayTask(PayActivity.this).payV2(orderInfo, true));
                // Only resultStatus 9000 counts as paid; every other status, such as a cancel, is
                // reported as PAY_FAIL.
                handler.sendEmptyMessage(TextUtils.equals(payResult.getResultStatus(), "9000") ? PAY_SUCCESS : PAY_FAIL);
            }
        }).start();
    }

    /**
     * The handler is built while the activity is constructed on the main thread, so it binds to
     * the main looper. The worker's message is therefore handled on the thread where views may be
     * touched and finish may be called.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent broadcast = new Intent("pay_success");
            if (msg.what == PAY_SUCCESS) {
                broadcast.putExtra("status", "succ");
                // The same action is sent on failure too; receivers tell the outcomes apart by the
                // status extra.
                sendBroadcast(broadcast);
                setResult(RESULT_OK);
                finish();
            } else {
                broadcast.putExtra("status", "fail");
                sendBroadcast(broadcast);
                // The screen stays open, so the user can tap pay again with the same params.
                Tools.showToast(PayActivity.this, "支付失败！！！");
            }
        }
    };
}
