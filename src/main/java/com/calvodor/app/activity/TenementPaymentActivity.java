/*
 * Lists property-fee bills for the logged-in user. It posts the username as systemJyh and uses
 * Gson to parse the reply into a JBaseBean holding a list of PropertyPayListBeanT. Tapping a bill
 * opens TenementPaymentPayActivityT with that bean, and the fee and top-up buttons open their own
 * screens. All three use request code 100, and a RESULT_OK from any of them reloads the list
 * through httpPropertyPay.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.TenementPaymentAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * des:物业缴费
 */
public class TenementPaymentActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_pay_fee, tv_top_up;
    private MyPullToRefreshLV pullToRefreshLV;
    private TenementPaymentAdapter paymentAdapter;
    /**
     * Holds the current bills that the adapter shows; row positions index into it, and each
     * successful load replaces the whole list.
     */
    private List<PropertyPayListBeanT> listBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenement_payment);

        initTitle();
        initList();
        httpPropertyPay();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        tv_pay_fee =  (TextView) findViewById(R.id.tv_pay_fee);
        tv_top_up =  (TextView) findViewById(R.id.tv_top_up);

        tv_pay_fee.setOnClickListener(this);
        tv_top_up.setOnClickListener(this);
        headRightext = (TextView) findViewById(R.id.head_rightext);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("物业缴费");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initList() {
        pullToRefreshLV = (MyPullToRefreshLV) findViewById(R.id.refresh_list);
        paymentAdapter = new TenementPaymentAdapter(this, new OnItemListener() {
            @Override
            public void call(Object obj) {
                // The adapter callback passes the row position as an Integer, which indexes
                // listBeans directly.
                int position = (int) obj;
                Intent intent = new Intent(TenementPaymentActivity.this,TenementPaymentPayActivityT.class);
                intent.putExtra("entity",(Serializable) listBeans.get(position));
                startActivityForResult(intent,100);
            }
        });
        pullToRefreshLV.setAdapter(paymentAdapter);
        pullToRefreshLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TenementPaymentActivity.this,TenementPaymentPayActivityT.class);
                // Positions from this listener are one ahead of the listBeans indexes, so position
                // 1 opens the first bill.
                intent.putExtra("entity",(Serializable) listBeans.get(i-1));
                startActivityForResult(intent,100);
            }
        });
    }


    //获取物业缴费列表
    private void httpPropertyPay() {
        // Without a logged-in username no request is sent, no loading dialog appears and the list
        // stays as it is.
        if (NewMainActivity.loginBean==null||TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh",NewMainActivity.loginBean.getUsername());
        // The loading dialog is hidden in both the success and error callbacks.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.doorapp.example/intellmanagerV2.0/pay/getPayMessage", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<PropertyPayListBeanT>>>() {}.getType();
                JBaseBean<List<PropertyPayListBeanT>> baseBean = gson.fromJson(result,type);
                // Only a code of 200 with non-null data replaces the list; any other reply keeps
                // the bills already shown.
                if (baseBean!=null&&baseBean.getCode()==200&&baseBean.getData()!=null){
                    if (listBeans!=null||listBeans.size()>0){
                    listBeans.clear();}
                    // The list reference is replaced, not refilled, so the new list is passed to
                    // the adapter again.
                    listBeans = baseBean.getData();
                    paymentAdapter.setList(listBeans);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //重新获取数据,100
        if (requestCode==100&& resultCode== RESULT_OK){
            httpPropertyPay();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_pay_fee://物业缴费
                Intent intent = new Intent(this,PayFeeActivity.class);
                // The fee and top-up screens share request code 100, so a RESULT_OK from either
                // reloads the list.
                startActivityForResult(intent,100);
                break;
            case R.id.tv_top_up://充值
                Intent intent1 = new Intent(this,TopUpActivity.class);
                startActivityForResult(intent1,100);
                break;
        }
    }
}
