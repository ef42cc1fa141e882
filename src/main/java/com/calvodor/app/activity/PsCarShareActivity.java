/*
 * Lists the user's shared parking spaces and lets a row end its share or open the detail screen.
 * initData fetches the list into the adapter, and it runs in onCreate and again after every
 * successful shareOver. Ending a share first asks for confirmation in a two-button dialog, and
 * only then sends the request with the row's spId. The screen does not change the adapter itself;
 * every change comes from refetching the list from the server.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.adapter.CarSeatShareDetailAdapter;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.CarSeatDetailBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 车位共享: the user's shared parking spaces by property; a row can end its share (after a
 * confirmation) or open the share's detail.
 */
public class PsCarShareActivity extends BaseActivity {

    private CarSeatShareDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_car_share);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("车位共享");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarSeatShareDetailAdapter(this, new CarSeatShareDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final CarSeatDetailBean bean, String actionCode) {
                // Only the action code "over" asks to end the share. Every other code opens
                // PsShareCarDetailInfoActivity without passing the tapped bean.
                if ("over".equals(actionCode)) {
                    new TwoBtnDialogFrag(PsCarShareActivity.this, R.mipmap.emptydialog_bg, "您确定要结束共享？", Gravity.CENTER, new OnResultListener() {
                        @Override
                        public void onCall(int code, Object result) {
                            // Only result code 0 from the dialog ends the share; any other code
                            // does nothing.
                            if (code == 0) {
                                shareOver(bean);
                            }
                        }
                    }).showDialog();
                } else {
                    startActivity(new Intent(PsCarShareActivity.this, PsShareCarDetailInfoActivity.class));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // The dialog shown here is hidden in both the success and the error callback.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.parking-server.example/intellmanagerV2.0/park/shareList", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Type type = new TypeToken<JBaseBean<List<CarSeatDetailBean>>>() {
                }.getType();
                JBaseBean<List<CarSeatDetailBean>> baseBean = new Gson().fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    adapter.setDataList(baseBean.getData());
                    // The explicit notify is what redraws the RecyclerView with the new list.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void shareOver(CarSeatDetailBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // The space is identified by its spId, sent as a decimal string.
        params.put("spId", String.valueOf(bean.getSpId()));
        VolleyUtil.RequestPost("https://www.parking-server.example/intellmanagerV2.0/park/shareOver", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                JBaseBean baseBean = new Gson().fromJson(result, JBaseBean.class);
                if (baseBean != null && baseBean.getCode() == 200) {
                    Tools.showToast(PsCarShareActivity.this, "已结束共享");
                    // The ended share is not removed locally. The list is fetched again, so the
                    // row changes only after the server's new answer arrives.
                    initData();
                } else {
                    // A rejected answer and a network error both show the same failure toast, and
                    // the list stays as it was.
                    Tools.showToast(PsCarShareActivity.this, "操作失败");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.showToast(PsCarShareActivity.this, "操作失败");
            }
        });
    }
}
