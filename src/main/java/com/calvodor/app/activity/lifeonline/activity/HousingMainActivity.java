/*
 * Shows the housing rent and sale list for one estate and lets the user like entries, comment on
 * them and open their details. onCreate reads the estate id, registers a receiver, wires the
 * views, then attaches the adapter and posts the list request. The adapter's callbacks drive the
 * like toggle, the comment popup and the detail screen. getInitData reloads the list after a
 * successful comment, when the add screen returns RESULT_OK on request code 100, and whenever an
 * "update_mine_page" broadcast arrives, which HousingModifyActivity sends after saving. Each
 * request shows a loading dialog that both its success and error callbacks hide.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.calvodor.app.activity.lifeonline.adapter.HousingMainAdapter;
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.CommunityDynamicBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HousingMainActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private HousingMainAdapter adapter;
    private String xqId;
    private ImageView mRelease;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_main);
        // xqId is null when the extra is missing; getInitData then leaves out houseId, and the
        // history and add screens receive a null extra.
        xqId = getIntent().getStringExtra("xqId");
        // The receiver registered here is unregistered in onDestroy, so each activity instance
        // holds exactly one registration.
        registerBroadcastReceiver();
        initView();
        initData();

    }

    /**
     * 初始化View
     */
    private void initView() {
        // These header fields are not declared in this class, so they come from BaseActivity.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRigh = (LinearLayout) findViewById(R.id.head_righ);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.jy_dongtai_dt_sy_1);
        mRelease = (ImageView) findViewById(R.id.iv_add_release);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("房屋租售");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both the header's right image and the add button are routed to onClick, which tells them
        // apart by view id.
        headRighimg.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        recyclerView = findViewById(R.id.ry_housing_main);
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        // The adapter must be attached before getInitData runs, because the request's success
        // callback calls adapter.setData.
        initAdapter();
        getInitData();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayout);
        // modifyItem and delItem are left empty, so those adapter actions do nothing on this
        // screen.
        adapter = new HousingMainAdapter(0, this, new HousingMainAdapter.OnViewClick() {
            @Override
            public void onItemClick(HousingMainBean bean, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                Intent intent = new Intent(HousingMainActivity.this, HousingDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void modifyItem(HousingMainBean bean, int position) {

            }

            @Override
            public void delItem(HousingMainBean bean, int position) {

            }

            @Override
            public void addLike(HousingMainBean bean, int position) {
                // isPraise 1 means already liked, so "2" is sent to unlike; any other value sends
                // "1". For example, a bean with isPraise 0 sends "1" and becomes 1 on success.
                if (bean.getIsPraise() == 1) {
                    doGiveLike("2", bean, position);
                } else {
                    doGiveLike("1", bean, position);
                }

            }

            @Override
            public void comment(HousingMainBean bean, int position) {
                initSaySomeThingsWindow(bean);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * 点赞
     */
    private void doGiveLike(String pos, HousingMainBean bean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", pos);//点赞状态 1：点赞 2：取消
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.housing.example/intellmanagerV2.0/pm/sell/praise/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // Only the code is read from the response; a null parse or any code other than 200
                // leaves the bean unchanged and shows no message.
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean jBean = gson.fromJson(result, type);
                if (jBean != null) {
                    if (jBean.getCode() == 200) {
                        // On success the local bean is set to the state that was sent and only
                        // that row is redrawn, so the list is not fetched again.
                        if (pos.equals("1")) {
                            T.showShort(UbiApplication.getContext(), "点赞成功!");
                            bean.setIsPraise(1);
                            adapter.setChange(bean, position);
                        } else {
                            T.showShort(UbiApplication.getContext(), "取消点赞成功!");
                            bean.setIsPraise(2);
                            adapter.setChange(bean, position);
                        }
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void getInitData() {
        HashMap<String, String> params = new HashMap<>();
        if (xqId != null) {
            params.put("houseId", xqId);
        }
        // The username is read from the static loginBean on NewMainActivity, which must already be
        // set when this screen loads.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("type", "0");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.housing.example/intellmanagerV2.0/pm/house/sell/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<HousingMainBean>>>() {
                }.getType();
                JBaseBean<List<HousingMainBean>> jBean = gson.fromJson(result, type);
                if (jBean != null) {
                    if (jBean.getCode() == 200) {
                        // Whatever the data field holds is passed to setData as is, including null
                        // when Gson finds no data field.
                        List<HousingMainBean> arrayList = jBean.getData();
                        adapter.setData(arrayList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 弹出评论框
     */
    private void initSaySomeThingsWindow(HousingMainBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(HousingMainActivity.this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Null or empty text from the popup is dropped, so no comment request is sent.
                if (s != null && !s.isEmpty()) {
                    makeComment(s, bean);
                }
            }
        });
        // The popup is anchored to the root view with id layout and shown at the bottom centre.
        window.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 评论
     */
    private void makeComment(String commitMsg, HousingMainBean bean) {
        // The comment is sent under the stored profile nickname. When no profile is stored, it
        // falls back to the commenter's own username.
        PersonalBean perBean = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        if (perBean != null) {
            params.put("fromSysName", perBean.getNickname());
        } else {
            params.put("fromSysName", NewMainActivity.loginBean.getUsername());
        }
        params.put("commentInfo", commitMsg);
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.housing.example/intellmanagerV2.0/pm/sell/comment/save", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // Only the code of the parsed comment list is used; on 200 the whole list is
                // fetched again to show the new comment instead of inserting it locally.
                Type type = new TypeToken<JBaseBean<List<CommunityDynamicBean.commentBean>>>() {
                }.getType();
                JBaseBean<List<CommunityDynamicBean.commentBean>> jBean = gson.fromJson(result, type);
                if (jBean != null) {
                    if (jBean.getCode() == 200) {
                        getInitData();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call for HousingAddActivity in
        // onClick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getInitData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.head_righimg:
                //跳转租售历史界面
                Intent histroryIntent = new Intent(HousingMainActivity.this, HousingHisActivity.class);
                // The same estate id is forwarded to the history screen so it can filter by
                // estate.
                histroryIntent.putExtra("xqId", xqId);
                startActivity(histroryIntent);
                break;
            case R.id.iv_add_release:
                //跳转发布界面
                Intent addIntent = new Intent(HousingMainActivity.this, HousingAddActivity.class);
                addIntent.putExtra("xqId", xqId);
                startActivityForResult(addIntent, 100);
                break;
        }
    }

    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, and the action is checked again before
            // reloading.
            if (intent.getAction().equals("update_mine_page")) {
                getInitData();
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }
}
