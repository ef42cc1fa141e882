/*
 * Shows the detail of one payment item, passed in as "bean", and picks one of two fragments by the
 * item's status. initData installs the fragment before initItemData sends the request, because the
 * success callback hands the data straight to that fragment. The callback uses the same status
 * test to choose both the response type and the target fragment, so the two branches must stay in
 * step.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyManagerForPropertyBean;
import com.calvodor.app.entity.PropertyManagerPaymentBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.fragment.PsManagerPayForPSFragment;
import com.calvodor.app.fragment.PsManagerPayForRepairFragment;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 类描述：支付催缴详情
 */
public class PsManagerPaymentDetailActivity extends BaseActivity {
    /**
     * Payment item from the intent. If it is null, the screen shows only its header.
     */
    private PropertyManagerPaymentBean bean;
    /**
     * Only one of these two fragments is created per screen, matching the item's status.
     */
    private PsManagerPayForRepairFragment payFragment;
    private PsManagerPayForPSFragment psFragment;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_manager_payment_detail);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) this.findViewById(R.id.head_back);
        headBacktext = (TextView) this.findViewById(R.id.head_backtext);
        headTitle = (TextView) this.findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("费用催缴详情");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    private void initData() {
        bean = (PropertyManagerPaymentBean) getIntent().getSerializableExtra("bean");
        // Without the extra, no fragment is added and no request is sent.
        if(bean==null){
            return;
        }
        // Status 2 uses PsManagerPayForPSFragment. Every other status, for example 0 or 1, uses
        // the repair fragment.
        if (bean.getStatus() == 2){
            psFragment = new PsManagerPayForPSFragment();
            switchContent(null, psFragment, R.id.fragment_payment);

        }else{
            payFragment = new PsManagerPayForRepairFragment();
            switchContent(null, payFragment, R.id.fragment_payment);
        }

        // Runs after the fragment is created, since the success callback calls initData on it
        // directly.
        initItemData();

    }


    private void initItemData() {
        if(bean ==null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The status and pkId identify the item to the server.
        params.put("status", bean.getStatus()+"");
        params.put("pkId", bean.getPkId()+"");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pay/getPaymentDetail", params, new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson=new Gson();
                // Repeats the status-2 test from initData to pick the response shape.
                // PropertyManagerForPropertyBean goes to psFragment; otherwise PsCommonRepairBean
                // goes to payFragment.
                if (bean.getStatus() == 2){
                    Type type = new TypeToken<JBaseBean<PropertyManagerForPropertyBean>>() {}.getType();
                    JBaseBean<PropertyManagerForPropertyBean> detailBean = gson.fromJson(result, type);
                    // Only code 200 fills the fragment. Other codes leave it empty and show no
                    // message.
                    if (detailBean != null && detailBean.getCode() == 200) {
                        PropertyManagerForPropertyBean detailbean= detailBean.getData();
                        psFragment.initData(detailbean);
                    }
                }else{
                    Type type = new TypeToken<JBaseBean<PsCommonRepairBean>>() {}.getType();
                    JBaseBean<PsCommonRepairBean> detailBean = gson.fromJson(result, type);
                    if (detailBean != null && detailBean.getCode() == 200) {
                        PsCommonRepairBean detailbean= detailBean.getData();
                        payFragment.initData(detailbean);
                    }

                }

            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure shows a fetch-failed toast and hides the loading dialog.
                T.showShort(UbiApplication.getContext(), "获取数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }
}
