/*
 * Shows a list of craft and help posts, filtered by a household id and an account, and lets the
 * viewer like, comment on, edit, delete or open each post. onCreate reads the "xqId" and "sysJyh"
 * extras, builds the header, creates the adapter, requests the list and then registers a receiver
 * for the "update_mine_page" action. Each successful like, comment or delete sends that action
 * through setUp, and the receiver answers with a fresh list request, so the screen reloads from
 * the server after each change. CrafterModifyActivity sends the same action after an edit. Every
 * request is a Volley POST whose JSON reply Gson parses into JBaseBean, and only code 200 changes
 * any state.
 */
package com.calvodor.app.activity.lifeonline.activity;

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
import com.vallavel.adapter.SpaceItemDecoration;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.adapter.CrafterAdapter;
import com.calvodor.app.activity.lifeonline.bean.CrafterMainBean;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CrafterMineActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mRelease;     // 发布
    private RecyclerView recyclerView;
    private CrafterAdapter adapter;
    /**
     * Household id from the launching intent, possibly null. When present it is sent as "houseId"
     * and handed on to the message and add screens.
     */
    private String xqId;
    /**
     * Account whose posts are listed. Null means the logged-in user's list, requested with type
     * "0".
     */
    private String sysJyh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);
        // Both extras must be read before initView, because initView picks the title from sysJyh.
        xqId = getIntent().getStringExtra("xqId");
        sysJyh = getIntent().getStringExtra("sysJyh");
        initView();
        initData();
        registerBroadcastReceiver();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headRighmsg = findViewById(R.id.head_righmsg);
        headRighmsg.setImageResource(R.mipmap.jy_dongtai_dt_sy_2);
        headBackimg = findViewById(R.id.head_righimg);
        headBackimg.setVisibility(View.GONE);
        headTitle = findViewById(R.id.head_title);
        headRighmsg.setVisibility(View.VISIBLE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        // The title is only set when an account was passed, and it depends on whether that account
        // is the logged-in user. With no account the title keeps its layout value.
        if (sysJyh != null) {
            if (sysJyh.equals(NewMainActivity.loginBean.getUsername())) {
                headTitle.setText("我发布的");
            } else {
                headTitle.setText("他发布的");
            }
        }
        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRighmsg.setOnClickListener(this);

        mRelease = findViewById(R.id.iv_add_release);
        mRelease.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        // A vertical, non-reversed list with spacing added by SpaceItemDecoration.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40, true));
    }

    private void initData() {
        // The adapter has to exist before the list request, since that request's success callback
        // calls adapter.setData.
        initAdapter();
        initListData();
    }

    private void initListData() {
        HashMap<String, String> params = new HashMap<>();
        if (xqId != null) {
            params.put("houseId", xqId);
        }
        // Chooses the list type: the passed account equal to the logged-in user gives type "2",
        // any other account gives "1", and no account gives the logged-in user with "0". For
        // example, sysJyh "alice" while "alice" is logged in sends sysJyh=alice and type=2.
        if (sysJyh != null) {
            if (sysJyh.equals(NewMainActivity.loginBean.getUsername())) {
                params.put("sysJyh", sysJyh);
                params.put("type", "2");
            } else {
                params.put("sysJyh", sysJyh);
                params.put("type", "1");
            }
        } else {
            params.put("sysJyh", NewMainActivity.loginBean.getUsername());
            params.put("type", "0");
        }

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.craftsman-service.example/intellmanagerV2.0/craftsman/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type, so Gson can build the
                // nested List<CrafterMainBean> inside JBaseBean.
                final Type type = new TypeToken<JBaseBean<List<CrafterMainBean>>>() {
                }.getType();
                JBaseBean<List<CrafterMainBean>> baseBean = gson.fromJson(result, type);
                // A null parse or a code other than 200 leaves the current list as it is, and no
                // message is shown.
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<CrafterMainBean> dataList = baseBean.getData();
                    adapter.setData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only the loading dialog is dismissed, and the old list stays
                // on screen.
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initAdapter() {
        // Each row action in the adapter is routed back through this callback together with the
        // row's bean and position.
        adapter = new CrafterAdapter(this, new CrafterAdapter.OnClick() {
            @Override
            public void onDetailClick(CrafterMainBean bean, int position) {
                Intent intent = new Intent(CrafterMineActivity.this, CrafterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void addLike(CrafterMainBean bean, int position) {
                // 点赞
                if (bean.getIsPraise() == 1) {  // 1为点赞 2为取消点赞
                    doGiveLike("2", bean, position);
                } else {
                    doGiveLike("1", bean, position);
                }
            }

            @Override
            public void comment(CrafterMainBean bean, int position) {
                // 评论
                initSaySomeThingsWindow(bean);
            }

            @Override
            public void toApplyPage(CrafterMainBean bean, int position) {
            }

            // The row's bean travels serialized in the "bean" extra, which CrafterModifyActivity
            // needs in order to prefill its form.
            @Override
            public void modifyItem(CrafterMainBean bean, int position) {
                Intent intent = new Intent(CrafterMineActivity.this, CrafterModifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void delItem(CrafterMainBean bean, int position) {
                deleteItem(bean, position);
            }
        });
        adapter.setType("1");
        recyclerView.setAdapter(adapter);
    }

    private void doGiveLike(final String praise, final CrafterMainBean bean, final int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", praise);
        // Unliking stamps gmtModified and liking stamps gmtCreate, both in "yyyy-MM-dd HH:mm:ss"
        // taken from the device clock.
        if (praise.equals("2")) {
            params.put("gmtModified", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        } else {
            params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.craftsman-service.example/intellmanagerV2.0/craftsman/praise/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                final Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The local bean and its row are updated right away. setUp then also triggers
                    // a full reload through the broadcast.
                    if (praise.equals("1")) {
                        T.showShort(UbiApplication.getContext(), "点赞成功!");
                        bean.setIsPraise(1);
                        adapter.setChange(bean, position);
                    } else {
                        T.showShort(UbiApplication.getContext(), "取消点赞成功!");
                        bean.setIsPraise(2);
                        adapter.setChange(bean, position);
                    }
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initSaySomeThingsWindow(final CrafterMainBean bean) {
        // 初始化并设置SayThingsPopupWindow
        SendMsgPopupWindow sayThingsPopupWindow = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // A null or empty message sends no request.
                if (msg != null && !msg.isEmpty()) {
                    makeComment(msg, bean);
                }
            }
        });

        // The popup is anchored to the R.id.layout view at the bottom centre of the screen.
        sayThingsPopupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void makeComment(final String msg, final CrafterMainBean bean) {
        // The nickname comes from the cached profile. If no profile is stored, the commenter's own
        // username is sent instead.
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        // The post is identified by its pkId, and the comment text and creation time go with it.
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        if (personInfo != null) {
            params.put("fromSysName", personInfo.getNickname());
        } else {
            params.put("fromSysName", NewMainActivity.loginBean.getUsername());
        }
        params.put("commentInfo", msg);
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.craftsman-service.example/intellmanagerV2.0/craftsman/comment/save", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                final Type type = new TypeToken<JBaseBean<List<CrafterMainBean.CommentBean>>>() {
                }.getType();
                // The reply is parsed as a list of CommentBean, but only its code is checked. The
                // new comment appears through the reload that setUp triggers.
                JBaseBean<List<CrafterMainBean.CommentBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Removes the post by pkId on behalf of the logged-in user. On code 200 the row is dropped
     * from the adapter first and the list is then reloaded by broadcast.
     */
    private void deleteItem(final CrafterMainBean bean, final int currentpos) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkId", String.valueOf(bean.getPkId()));
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        VolleyUtil.RequestPost("https://www.craftsman-service.example/intellmanagerV2.0/craftsman/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                final Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    adapter.delItem(bean);
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The message icon and the add icon each open their screen and
        // pass xqId along.
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_righmsg:
                //跳转消息
                Intent intent1 = new Intent(CrafterMineActivity.this, CrafterNewMsgActivity.class);
                intent1.putExtra("xqId", xqId);
                startActivity(intent1);
                break;
            case R.id.iv_add_release:
                // 发布
                Intent intent = new Intent(CrafterMineActivity.this, CrafterAddActivity.class);
                intent.putExtra("xqId", xqId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reloads the list whenever the refresh action arrives, whether it came from this screen or
     * from another one such as the edit screen.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_mine_page")) {
                initListData();
            }
        }
    };

    /**
     * Registered once in onCreate and unregistered in onDestroy, so the list can also refresh
     * while this activity is stopped behind another screen. The two calls have to stay paired, or
     * Android reports a leaked receiver.
     */
    public void registerBroadcastReceiver() {    // 動態註冊廣播
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mBroadcastReceiver) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Sends an app-wide broadcast that this activity's own receiver catches. Reloading in this
     * indirect way keeps every screen listening for the action in step.
     */
    private void setUp() {  // 发送广播  通知列表刷新数据
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        sendBroadcast(intent);
    }

}
