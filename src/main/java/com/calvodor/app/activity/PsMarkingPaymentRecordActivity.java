/*
 * Lists the logged-in account's parking fee payment records. onCreate sets the layout and then
 * calls initTitle, which sets up a header whose back button finishes the screen and also starts
 * the fetch; initList then binds refreshLV. getPayNum posts to getCarFeeRecord with the account in
 * the query string, and on code 200 it wraps the returned list in a new adapter on refreshLV.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.PsMarkingPaymentRecordAdapter;
import com.calvodor.app.entity.PsPayRecordBean;
import com.calvodor.app.entity.ResultCommonBean;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class PsMarkingPaymentRecordActivity extends BaseActivity {

    private PsMarkingPaymentRecordAdapter recordAdapter;
    private MyPullToRefreshLV refreshLV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_marking_payment_record);
        initTitle();
        initList();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.ps_mp_payment_record));
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PsMarkingPaymentRecordActivity.this.finish();
            }
        });
        // The fetch starts here, before initList binds refreshLV; the list is set only in the
        // asynchronous success callback.
        getPayNum();
    }

    private void initList() {
        refreshLV = (MyPullToRefreshLV) findViewById(R.id.refresh_list);
    }

    /**
     * 获取数据
     */
    private void getPayNum() {
        // The logged-in user's account selects the records.
        String  jyh=NewMainActivity.loginBean.getUsername();
        // The account goes in the query string; the request carries no body parameters.
        RequestParams params = new RequestParams("https://www.parking-server.example/intellmanagerV2.0/car/getCarFeeRecord?"+"jyh="+jyh );
        params.addHeader("Content-Type", "application/json;charset=UTF-8");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultCommonBean<List<PsPayRecordBean>> resultBean = gson.fromJson(result, ResultCommonBean.class);
                // Only a non-null response with code 200 fills the list; other responses and
                // errors leave refreshLV unchanged.
                if (null != resultBean && resultBean.getCode() == 200) {
                    List<PsPayRecordBean> itemList = resultBean.getData();
                    // Each success builds a new adapter over the returned list, replacing any
                    // previous one.
                    recordAdapter = new PsMarkingPaymentRecordAdapter(PsMarkingPaymentRecordActivity.this, itemList);
                    refreshLV.setAdapter(recordAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                List<PsPayRecordBean> itemList = new ArrayList<>();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
