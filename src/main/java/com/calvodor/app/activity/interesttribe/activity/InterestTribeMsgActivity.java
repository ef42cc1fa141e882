/*
 * Shows the logged-in user's tribe messages in a list, and lets the user delete one with a long
 * press or clear them all with the header's "清空" text. onCreate sets up the adapter and then
 * requests the list for the user's username. Single delete and clear both post a bracketed id list
 * to the remove endpoint, and the list in the reply is passed to the adapter. The dataList field
 * is the shared state: it feeds the adapter and supplies the ids that clearMsg sends.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.adapter.InterestTribeMsgAdapter;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeMsgBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InterestTribeMsgActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recycler_view;
    private ImageView iv_add_release;

    private InterestTribeMsgAdapter msgAdapter;
    /**
     * Starts empty, so a clear tapped before the first load returns without a request. Loading and
     * single delete replace this list rather than change it.
     */
    private List<InterestTribeMsgBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        // The right-hand image is stored in headBackimg and hidden, so only the "清空" text shows on
        // the right.
        headBackimg = (ImageView) findViewById(R.id.head_righimg);
        headBack.setVisibility(View.VISIBLE);
        headBackimg.setVisibility(View.GONE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("所有消息");
        headRightext.setText("清空");

        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRightext.setOnClickListener(this);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        iv_add_release = (ImageView) findViewById(R.id.iv_add_release);
        // The shared layout's add button has no use on this screen and is hidden.
        iv_add_release.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
    }

    private void initData() {
        // The adapter must exist before initMsgData, because the reply handler calls
        // msgAdapter.setData.
        initAdapter();
        initMsgData();
    }

    private void initAdapter() {
        msgAdapter = new InterestTribeMsgAdapter(this, new InterestTribeMsgAdapter.OnItemClick() {
            @Override
            public void onLongClick(final InterestTribeMsgBean bean) {
                // bean is final so the dialog callback can delete the item that was pressed.
                new TwoBtnDialogFrag(
                        InterestTribeMsgActivity.this,
                        R.mipmap.emptydialog_bg,
                        getResources().getString(R.string.delete_confirm),
                        Gravity.CENTER,
                        new OnResultListener() {
                            @Override
                            public void onCall(int res, Object o) {
                                // 0 表示确认
                                if (res == 0) {
                                    deleteOneMsg(bean);
                                }
                            }
                        }).showDialog();
            }
        });
        recycler_view.setAdapter(msgAdapter);

    }

    /**
     * 删除一条消息
     */
    private void deleteOneMsg(InterestTribeMsgBean msgBean) {
        HashMap<String, String> paramsObj = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException for a non-numeric pkId before any request
        // is made.
        ids.add(Integer.valueOf(msgBean.getPkId()));
        // List.toString sends the ids in brackets: one id 42 becomes "[42]", and in clearMsg ids 3
        // and 7 become "[3, 7]".
        paramsObj.put("ids", ids + "");
        Tools.showLoadingDialog(InterestTribeMsgActivity.this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/post/message/remove", paramsObj,
                new VolleyListenerInterface(InterestTribeMsgActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<InterestTribeMsgBean>>>() {
                        }.getType();
                        // The remove reply is parsed as a message list, in the same shape as the
                        // list endpoint.
                        JBaseBean<List<InterestTribeMsgBean>> jBaseBean = gson.fromJson(result, type);
                        if (jBaseBean != null && jBaseBean.getCode() == 200) {
                            // The reply list replaces what the adapter shows and the ids a
                            // later clear sends.
                            dataList = jBaseBean.getData();
                            msgAdapter.setData(dataList);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // Failed deletes show the same "获取数据失败!" toast as a failed load.
                        T.showShort(UbiApplication.getContext(), "获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }

    private void initMsgData() {
        HashMap<String, String> paramsObj = new HashMap<>();
        // loginBean must be set before this screen opens; a null value throws NullPointerException
        // here. Its username is sent as sysJyh.
        paramsObj.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(InterestTribeMsgActivity.this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/post/message/list", paramsObj,
                new VolleyListenerInterface(InterestTribeMsgActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<InterestTribeMsgBean>>>() {
                        }.getType();
                        JBaseBean<List<InterestTribeMsgBean>> jBaseBean = gson.fromJson(result, type);
                        if (jBaseBean != null && jBaseBean.getCode() == 200) {
                            dataList = jBaseBean.getData();
                            msgAdapter.setData(dataList);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(), "获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_rightext:
                clearMsg();
                break;
        }
    }

    private void clearMsg() {
        HashMap<String, String> paramsObj = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        // A null or empty list returns before the loading dialog or any request.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        // Collects the id of every loaded message, so a clear covers only what this screen last
        // received.
        for (InterestTribeMsgBean bean : dataList) {
            ids.add(Integer.valueOf(bean.getPkId()));
        }
        paramsObj.put("ids", ids + "");
        Tools.showLoadingDialog(InterestTribeMsgActivity.this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/post/message/remove", paramsObj,
                new VolleyListenerInterface(InterestTribeMsgActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<InterestTribeMsgBean>>>() {
                        }.getType();
                        JBaseBean<List<InterestTribeMsgBean>> jBaseBean = gson.fromJson(result, type);
                        if (jBaseBean != null && jBaseBean.getCode() == 200) {
                            // This local list goes only to the adapter, and the dataList field is
                            // left unchanged.
                            List<InterestTribeMsgBean> dataList = jBaseBean.getData();
                            msgAdapter.setData(dataList);
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort(UbiApplication.getContext(), "获取数据失败!");
                        Tools.hideLoadingDialog();
                    }
                });
    }
}
