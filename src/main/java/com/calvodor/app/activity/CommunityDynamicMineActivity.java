/*
 * Lists one member's community posts from the server and lets the viewer open, like or delete
 * them. onCreate reads the intent extras into type, xqId and sysJyh before initView and initData
 * run, so both can use them. Adapter callbacks go to goDetail, deleteItem and doGiveLike. Each
 * network answer changes the shared dynamicAdapter only when the code is 200. A successful delete
 * sends "update_mine_page", which this screen also receives, so its list is fetched again; the
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallavel.adapter.SpaceItemDecoration;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.CommunityDynamicAdapter;
import com.calvodor.app.entity.CommunityDynamicBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * One member's posts: extra type "2" is the signed-in user's own ("我发布的", deletable), type "1"
 * another member's, named by extra "jyh"; "xqId" narrows them to a community. Reloads on the
 * "update_mine_page" broadcast.
 */
public class CommunityDynamicMineActivity extends BaseActivity {

    private CommunityDynamicAdapter dynamicAdapter;
    /**
     * type is the raw extra, and any value other than "1", null included, is treated as the user's
     * own page. sysJyh is the member whose posts are listed.
     */
    private String type, sysJyh, xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);
        type = getIntent().getStringExtra("type");
        xqId = getIntent().getStringExtra("xqId");
        // For type "1" the member comes from the "jyh" extra; otherwise it is the signed-in
        // username from NewMainActivity's static session, so that session must already be set.
        sysJyh = "1".equals(type) ? getIntent().getStringExtra("jyh") : NewMainActivity.loginBean.getUsername();
        initView();
        initData();
        // Registered after initData, so the first load comes from onCreate and every later reload
        // comes from a broadcast.
        registerReceiver(mBroadcastReceiver, new IntentFilter("update_mine_page"));
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("1".equals(type) ? "他发布的" : "我发布的");
        findViewById(R.id.head_righimg).setVisibility(View.GONE);
        findViewById(R.id.head_righmsg).setVisibility(View.GONE);
        findViewById(R.id.iv_add_release).setVisibility(View.GONE);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40, true));
        dynamicAdapter = new CommunityDynamicAdapter(this, new CommunityDynamicAdapter.OnClickListener() {
            // Comments are written on the detail page.
            @Override
            public void onClickListener(CommunityDynamicBean bean, int position) {
                // Tapping a row and the comment action both go to goDetail, which passes the whole
                // bean as the serializable extra "data".
                goDetail(bean, position);
            }

            @Override
            public void goDetail(CommunityDynamicBean bean, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                startActivity(new Intent(CommunityDynamicMineActivity.this, CommunityDynamicDetailActivity.class).putExtras(bundle));
            }

            // Already on that member's page.
            @Override
            public void titleMsg(CommunityDynamicBean bean, int position) {
            }

            @Override
            public void titleImg(CommunityDynamicBean bean, int position) {
            }

            @Override
            public void delItem(CommunityDynamicBean bean, int position) {
                deleteItem(bean);
            }

            @Override
            public void addLike(CommunityDynamicBean bean, int position) {
                // The value sent toggles the current state: a post whose isPraise is "1" sends
                // "2", and any other value, null included, sends "1".
                doGiveLike("1".equals(bean.getIsPraise()) ? "2" : "1", bean, position);
            }

            @Override
            public void modifyItem(CommunityDynamicBean bean, int position) {
            }
        });
        // Type 1 shows the delete menu on the user's own posts.
        dynamicAdapter.setType(1);
        recyclerView.setAdapter(dynamicAdapter);
    }

    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", sysJyh);
        // The server's type is "1" only for another member; every other extra value, a missing one
        // included, asks for "2".
        params.put("type", "1".equals(type) ? "1" : "2");
        if (xqId != null) {
            // The community id is sent wrapped in brackets, so xqId "12" goes out as "[12]". The
            // key is left out entirely when there is no "xqId" extra.
            params.put("houseId", "[" + xqId + "]");
        }
        // The dialog shown here is hidden in both the success and the error callback.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/info/list", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Type listType = new TypeToken<JBaseBean<List<CommunityDynamicBean>>>() {
                }.getType();
                JBaseBean<List<CommunityDynamicBean>> baseBean = new Gson().fromJson(result, listType);
                // If the answer is null or its code is not 200, the list keeps what it showed
                // before.
                if (baseBean != null && baseBean.getCode() == 200) {
                    dynamicAdapter.setList(baseBean.getData());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "初始化数据失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    private void deleteItem(final CommunityDynamicBean bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkId", String.valueOf(bean.getPkId()));
        // Deletion always sends the signed-in user, not sysJyh, as the requester.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/info/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                JBaseBean baseBean = new Gson().fromJson(result, JBaseBean.class);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The row is removed locally at once. The broadcast then also reaches this
                    // screen's receiver, so initData fetches the list again.
                    dynamicAdapter.delItem(bean);
                    // The feed shows the post too.
                    sendBroadcast(new Intent("update_mine_page"));
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private void doGiveLike(final String isPraise, final CommunityDynamicBean bean, final int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", isPraise);
        // gmtCreate is the phone's clock at the moment of sending, not a time from the server.
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/praise/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                JBaseBean baseBean = new Gson().fromJson(result, JBaseBean.class);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The bean changes only after the server confirms, and setChange redraws that
                    // row by index. A failed or rejected request leaves the like state as it was.
                    bean.setIsPraise(isPraise);
                    dynamicAdapter.setChange(bean, index);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
            }
        });
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every "update_mine_page" broadcast, including the one sent by deleteItem, re-runs
            // initData with the same parameters and shows the loading dialog again.
            initData();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
