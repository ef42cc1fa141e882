/*
 * Shows one month's property-fee bill from a serialized PropertyPayListBeanT, including its
 * remark, and totals the option costs with exact BigDecimal addition. The payment itself is handed
 * off to PayActivity with request code 100. When that returns RESULT_OK, this screen passes
 * RESULT_OK to its own caller and closes. TenementServeActivity opens it for list items of type 3.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.pay.PayActivity;

import java.math.BigDecimal;
import java.util.List;

public class TenementPaymentPayActivityT extends BaseActivity implements View.OnClickListener {
    private final int PAY_SUCCESS = 0;
    private final int PAY_FAIL = 1;
    private LinearLayout mPayUnit;
    private TextView textSumHint, textMoney, textDetails, textTenement;
    private TextView submitPay;
    private TextView text_remark;
    /**
     * This is an exact decimal total. Its printed form keeps the largest scale among the added
     * costs, for example 0 + 12.50 + 3 prints as "15.50".
     */
    private BigDecimal sumMoney = new BigDecimal(0);

    private PropertyPayListBeanT listBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_payment_pay);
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
        text_remark = (TextView) findViewById(R.id.text_remark);
        textTenement = (TextView) findViewById(R.id.text_tenement);

        Intent intent = getIntent();
        // The extra must be a PropertyPayListBeanT, which is what TenementServeActivity puts under
        // "entity".
        listBean = (PropertyPayListBeanT) intent.getSerializableExtra("entity");
        if (listBean != null) {
            textSumHint.setText(listBean.getMonth() + "月物业费用总额：");
            text_remark.setText("备注：" + listBean.getRemark());
            StringBuilder tempSb = new StringBuilder();
            if (listBean.getOptions() != null && listBean.getOptions().size() > 0) {
                List<PropertyPayListBeanT.OptionsBean> temp = listBean.getOptions();
                int size = listBean.getOptions().size();
                for (int i = 0; i < size; i++) {
                    // BigDecimal is immutable, so the result of add must be assigned back or the
                    // total stays at 0.
                    sumMoney = sumMoney.add(temp.get(i).getCost());
                    tempSb.append(temp.get(i).getOptionsName() + ": ￥" + temp.get(i).getCost() + "\n");
                }
                // The total line is added only when options exist. With no options, the details
                // text is empty and the amount shows "￥0".
                tempSb.append("\n合计：￥" + sumMoney);
            }
            textMoney.setText("￥" + sumMoney);
            textDetails.setText(tempSb.toString());
            textTenement.setText("物业：" + listBean.getXqName());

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
            //提交支付
            case R.id.submit_pay:
                // Passes the order id, the total as text (BigDecimal.toString, for example
                // "15.50") and type 1 to PayActivity. Request code 100 must match the check in
                // onActivityResult.
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("orderId", listBean.getOrderId());
                intent.putExtra("totalAmount", sumMoney + "");
                intent.putExtra("type", 1);
                startActivityForResult(intent, 100);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 returning RESULT_OK closes the screen. A cancel or any other result
        // keeps the bill open. No data intent is passed on.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
