/*
 * Lists the logged-in user's express orders and lets them open, change, delete or newly submit
 * one. onCreate binds the header and attaches ExpressMainAdapter before fetching the list, because
 * every request callback writes into that adapter. Every child screen is started with request code
 * 100, and onActivityResult reloads the list whenever one returns RESULT_OK. Delete updates the
 * adapter in place. Change withdraws the pending order on the server, refreshes the list from the
 * reply and then opens the apply form.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.ExpressMainAdapter;
import com.calvodor.app.activity.lifeonline.bean.ExpressMainBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

//快递主页面
public class ExpressMainActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecycleView;
    private ExpressMainAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_main);

        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headRigh = findViewById(R.id.head_righ);
        headRightext = findViewById(R.id.head_rightext);
        headRighimg = findViewById(R.id.head_righimg);
        // The header's right text acts as the new-order button. The right image is hidden so only
        // the text shows.
        headRightext.setText("申请");
        headTitle = findViewById(R.id.head_title);
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("小件速送");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headRightext.setOnClickListener(this);

        mRecycleView = findViewById(R.id.ry_express_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);

    }

    private void initData() {
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // The adapter reports three row actions (open details, change and delete), each handed the
        // row's bean.
        adapter = new ExpressMainAdapter(this, new ExpressMainAdapter.OnItemClick() {
            @Override
            public void onItemClick(ExpressMainBean bean) {
                Intent intent = new Intent(ExpressMainActivity.this, ExpressDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Request code 100 matters because onActivityResult only reloads for this code, so
                // a cancel done in the detail screen refreshes this list.
                startActivityForResult(intent, 100);
            }

            @Override
            public void modifyItem(ExpressMainBean bean) {
                modifyApply(bean);
            }

            @Override
            public void delItem(ExpressMainBean bean) {
                delApply(bean);
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * Posts the order id and username to the delete endpoint. On a 200 reply the bean is removed
     * from the adapter directly instead of reloading the whole list. Any other reply, or an error,
     * only closes the dialog.
     */
    private void delApply(final ExpressMainBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("expressId", bean.getExpressId() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/express/delete", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean myBaseBean = gson.fromJson(result, jsonType);
                if (myBaseBean != null && myBaseBean.getCode() == 200) {
                    adapter.delItem(bean);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();

            }
        });

    }

    private void modifyApply(ExpressMainBean bean) {
        // Only status 0 can be changed. Any other status shows a short toast and sends no request.
        if (bean.getStatus() != 0) {
            com.telbetia.common_view.utils.T.showShort(this, "该订单已不在修改状态！");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("expressId", bean.getExpressId() + "");
        Tools.showLoadingDialog(this);
        // Uses the same cancel endpoint as the detail screen, but parses the reply as a list of
        // orders.
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/express/cancel", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean<List<ExpressMainBean>>>() {
                }.getType();
                JBaseBean<List<ExpressMainBean>> myBaseBean = gson.fromJson(result, jsonType);
                if (myBaseBean != null && myBaseBean.getCode() == 200) {
                    List<ExpressMainBean> serviceDatas = myBaseBean.getData();
                    // The list in the reply replaces the adapter's rows before the apply form
                    // opens, so the withdrawn order is already reflected when the user comes back.
                    adapter.setData(serviceDatas);
                    // The pending order is withdrawn; the apply form takes the changed one.
                    startActivityForResult(new Intent(ExpressMainActivity.this, ExpressApplyActivity.class), 100);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();

            }
        });
    }

    /**
     * Fetches the full order list for the logged-in user. It runs on start and after every
     * RESULT_OK from a child screen. A reply without code 200 leaves the current rows as they are.
     */
    private void getInitData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/ls/express/data", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean<List<ExpressMainBean>>>() {
                }.getType();
                JBaseBean<List<ExpressMainBean>> myBaseBean = gson.fromJson(result, jsonType);
                if (myBaseBean != null && myBaseBean.getCode() == 200) {
                    List<ExpressMainBean> serviceDatas = myBaseBean.getData();
                    adapter.setData(serviceDatas);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.head_rightext) {
            Intent intent = new Intent(this, ExpressApplyActivity.class);
            // Also opened with code 100, so a submitted order shows up once the form returns
            // RESULT_OK.
            startActivityForResult(intent, 100);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: another request code, or a canceled child screen, leaves the
        // list untouched and sends no request.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            getInitData();
        }
    }
}
