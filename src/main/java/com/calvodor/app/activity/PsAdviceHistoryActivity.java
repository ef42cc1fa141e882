/*
 * Loads the signed-in user's advice records once in onCreate and shows them in a ListView. The
 * adapter's click callback opens PsAdviceDetailActivity with the tapped record.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.adapter.PsAdviceHistoryAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyAdviceRecordBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 投诉建议历史记录: the user's complaints and suggestions; a row opens its detail.
 */
public class PsAdviceHistoryActivity extends BaseActivity {

    private PsAdviceHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_advice_history);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText(getString(R.string.ps_ca_history));

        ListView listView = (ListView) findViewById(R.id.listview);
        adapter = new PsAdviceHistoryAdapter(this, new PsAdviceHistoryAdapter.OnItemClick() {
            @Override
            public void onItemClick(PropertyAdviceRecordBean bean) {
                Bundle bundle = new Bundle();
                // The record goes under the key "bean", which is the key PsAdviceDetailActivity
                // reads.
                bundle.putSerializable("bean", bean);
                startActivity(new Intent(PsAdviceHistoryActivity.this, PsAdviceDetailActivity.class).putExtras(bundle));
            }
        });
        listView.setAdapter(adapter);
        httpAdviceRecord();
    }

    private void httpAdviceRecord() {
        // Without a session no request is made and no dialog is shown, so the list stays empty.
        if (NewMainActivity.loginBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // This endpoint names the user with the key "systemJyh", not "sysJyh".
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        // The dialog is hidden in both callbacks.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://app.example/intellmanagerV2.0/online/getAdviceRecord", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Type type = new TypeToken<JBaseBean<List<PropertyAdviceRecordBean>>>() {
                }.getType();
                JBaseBean<List<PropertyAdviceRecordBean>> baseBean = new Gson().fromJson(result, type);
                // A null answer or a code other than 200 leaves the list as it was.
                if (baseBean != null && baseBean.getCode() == 200) {
                    adapter.setList(baseBean.getData());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }
}
