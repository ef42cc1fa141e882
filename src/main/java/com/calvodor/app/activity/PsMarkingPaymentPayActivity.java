/*
 * Lets the user type a plate number, posts it with the login user name and the first community's
 * id to the temporary-fee endpoint, and shows the fee of the first returned order. The result of
 * the query is kept in orderNo and orderFree. The pay button reads them and starts PayActivity, so
 * a query must succeed before paying. A successful payment, coming back with request code 100,
 * closes the screen. NewMainActivity's static login data must already be filled, because both the
 * query and the payment read its first entry, and get(0) throws on an empty list.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbetia.common_view.http.BaseServer;
import com.calvodor.R;
import com.calvodor.app.entity.CarPayMonResult;
import com.calvodor.pay.PayActivity;
import com.calvodor.util.Tools;
import com.util.http.XutilsHttp;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

/**
 * 临时停车缴费查询: asks the fee owed for a plate in the first community, then pays it with
 * PayActivity like the monthly fee of PsMarkingPaymentActivity.
 */
public class PsMarkingPaymentPayActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPlate;
    private TextView tvFee;
    /** Set by the last successful query only. */
    private String orderNo, orderFree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_marking_payment_pay);
        // headBack and headTitle are not declared here, so they are inherited. The back arrow is
        // made visible and routed to onClick, which finishes the screen.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("缴费查询");
        etPlate = (EditText) findViewById(R.id.et_plate);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        // The query and pay buttons both go through onClick, told apart by view id.
        findViewById(R.id.btn_query).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.btn_query:
                getPayNum();
                break;
            case R.id.btn_pay:
                // Both values are cleared at the start of every query. So this check also blocks
                // paying while a query is still running, after one failed, or when a reply came
                // with a null order number.
                if (orderNo == null || orderFree == null) {
                    Tools.showToast(this, "请先查询费用!");
                    return;
                }
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("totalAmount", orderFree);
                // The community id is read again at pay time from the first login entry, so it
                // matches the query only while that entry stays the same.
                intent.putExtra("xqId", "" + NewMainActivity.loginParams.get(0).getXqid());
                intent.putExtra("type", 0);
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    private void getPayNum() {
        // A plate of only spaces is not empty and is sent as typed.
        if (TextUtils.isEmpty(etPlate.getText())) {
            Tools.showToast(this, "请先填写车牌号!");
            return;
        }
        // Cleared before sending, so a failed or empty reply leaves no earlier order that could
        // still be paid.
        orderNo = null;
        orderFree = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("systemJyh", NewMainActivity.loginBean.getUsername());
            jsonObject.put("plateNo", etPlate.getText().toString());
            jsonObject.put("xqid", NewMainActivity.loginParams.get(0).getXqid() + "");
        } catch (JSONException e) {
            // JSONObject.put throws only for a null key or a non-finite number. None of these keys
            // is null, so this branch is not expected to run; the request would go out with the
            // fields put so far.
            e.printStackTrace();
        }
        // The dialog is hidden in onNext and onError, not in onCompleted.
        Tools.showLoadingDialog(this);
        XutilsHttp.getInstance().doPostJsonString("https://www.parking-server.example/intellmanagerV2.0/car/getCarTempFee", jsonObject.toString(), new BaseServer.MyObserver<CarPayMonResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Tools.hideLoadingDialog();
                tvFee.setText("查询失败");
            }

            @Override
            public void onNext(CarPayMonResult result) {
                Tools.hideLoadingDialog();
                // A non-zero resCode, a null data list or an empty one all count as no fee. Only
                // the first order of the list is used.
                if (result != null && result.getResCode() == 0 && result.getData() != null && !result.getData().isEmpty()) {
                    orderNo = result.getData().get(0).getOrderNo();
                    // The pattern #0.00 always gives two decimals and at least one integer digit:
                    // a fee of 8 becomes 8.00 and 0.5 becomes 0.50. This same string is later sent
                    // as totalAmount.
                    orderFree = new DecimalFormat("#0.00").format(result.getData().get(0).getOrderFee());
                    tvFee.setText(orderFree + "元");
                } else {
                    tvFee.setText("未查到费用");
                }
            }

            @Override
            public Boolean getCache() {
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled payment, keeps the screen open with the queried
        // order still set for another try.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
