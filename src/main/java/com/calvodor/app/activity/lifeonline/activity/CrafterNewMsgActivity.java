/*
 * Shows the signed-in user's messages in a vertical list and lets the user delete one message
 * (long press, then confirm) or all of them (the header's right-hand text). onCreate builds the
 * header and list, then initData creates the adapter before sending the list request, so the reply
 * always has an adapter to fill. Every request posts form parameters through VolleyUtil and parses
 * the reply with Gson as a JBaseBean wrapping a message list. On code 200 it replaces dataList and
 * hands it to the adapter. dataList is the shared state: the load and both deletes overwrite it
 * from the server reply, and clearing builds its id list from it.
 */
package com.calvodor.app.activity.lifeonline.activity;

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
import com.calvodor.app.activity.lifeonline.adapter.CrafterNewMsgAdapter;
import com.calvodor.app.activity.lifeonline.bean.CrafterMsgbean;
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

/**
 * Implements the click listener so the header back view and the clear text can share one onClick.
 */
public class CrafterNewMsgActivity extends BaseActivity implements View.OnClickListener {
    private CrafterNewMsgAdapter msgAdapter;

    private RecyclerView recycler_view;
    private ImageView iv_add_release;

    /**
     * Starts empty rather than null, so clearMsg has a list before the first reply. After a reply
     * it holds whatever list the server returned, which may be null.
     */
    private List<CrafterMsgbean> dataList = new ArrayList<>();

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
        headRighimg = (ImageView) findViewById(R.id.head_righimg);

        headBack.setVisibility(View.VISIBLE);
        headRighimg.setVisibility(View.GONE);

        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("所有消息");
        headRightext.setText("清空");
        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRightext.setOnClickListener(this);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);

        iv_add_release = (ImageView) findViewById(R.id.iv_add_release);
        // The layout's add button has no use on this screen, so it stays hidden.
        iv_add_release.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(manager);
    }

    private void initData() {
        // The adapter must exist before initMsgData runs, since the reply callback calls
        // msgAdapter.setData.
        initAdapter();
        initMsgData();
    }

    private void initAdapter() {
        msgAdapter = new CrafterNewMsgAdapter(this, new CrafterNewMsgAdapter.OnItemClick() {
            @Override
            public void onLongClick(CrafterMsgbean bean) {
                // Confirmation dialog: only a result of 0 from its listener triggers the delete,
                // and any other result leaves the message in place.
                new TwoBtnDialogFrag(CrafterNewMsgActivity.this, R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm),
                        Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int res, Object o) {
                        if (res == 0) {
                            deleteOneMsg(bean);
                        }
                    }
                }).showDialog();
            }
        });

        recycler_view.setAdapter(msgAdapter);
    }

    private void deleteOneMsg(CrafterMsgbean bean) {
        HashMap<String, String> params = new HashMap<>();
        // A raw list, so the id is rendered by List.toString. A pkId of 42 is sent as "[42]", the
        // same bracketed form clearMsg sends for many ids.
        List ids = new ArrayList();
        ids.add(bean.getPkId());
        params.put("ids", "" + ids);
        // The dialog is hidden in both the success callback and the error callback.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/craftsman/message/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<CrafterMsgbean>>>() {
                }.getType();
                JBaseBean<List<CrafterMsgbean>> baseBean = gson.fromJson(result, type);
                // A null parse or any code other than 200 leaves both the list and the adapter
                // unchanged.
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The field follows the reply, so a later clear sends only what is left.
                    dataList = baseBean.getData();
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

    private void initMsgData() {
        HashMap<String, String> params = new HashMap<>();
        // Messages are looked up by the username in NewMainActivity.loginBean, which must already
        // be set when this screen opens.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/craftsman/message/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<CrafterMsgbean>>>() {
                }.getType();
                JBaseBean<List<CrafterMsgbean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    dataList = baseBean.getData();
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
        // Taps on the title also reach this method but match no case, so they do nothing.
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
        HashMap<String, String> params = new HashMap<>();
        List ids = new ArrayList();
        // With nothing loaded, this returns before showing a loading dialog or sending a request.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        // Collects the pkId of every loaded message, so ids 3, 5 and 9 go out as "[3, 5, 9]".
        for (CrafterMsgbean bean : dataList) {
            ids.add(bean.getPkId());
        }
        params.put("ids", "" + ids);
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/craftsman/message/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<CrafterMsgbean>>>() {
                }.getType();
                JBaseBean<List<CrafterMsgbean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The reply's list replaces the local one. An empty reply makes a later clear
                    // do nothing.
                    dataList = baseBean.getData();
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
