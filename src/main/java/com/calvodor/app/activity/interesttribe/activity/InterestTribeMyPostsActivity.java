/*
 * Shows a list of interest-tribe posts in a RecyclerView and lets the user open, modify or delete
 * them. The list is loaded by a POST request whose parameters come from the launching intent's
 * xqId and sysJyh extras. onCreate builds the views and adapter first, then reads the extras and
 * fires the first load, and only then registers a receiver for the update_mine_page action. Every
 * successful delete broadcasts that action, so this activity's own receiver reloads the list; the
 * detail screen sends it too after likes and comments. The receiver is unregistered in onDestroy,
 * pairing with the registration in onCreate.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.adapter.InterestTribeDetailAdapter;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.telbetia.common_view.utils.T;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 兴趣部落-我发布的
 *
 */
public class InterestTribeMyPostsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private InterestTribeDetailAdapter adapter;
    /**
     * Set from the intent extras in initData; either may be null, and initListData chooses its
     * request parameters based on which ones are present.
     */
    private String xqId;
    private String sysJyh;

    /**
     * Reloads the list whenever update_mine_page is broadcast, whether it comes from this
     * activity's own deleteItem or from the detail screen; it is registered after initData, so the
     * extras it depends on are already read.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("update_mine_page")) {
                initListData();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_my_posts);

        // initView must run before initData, because initData starts initListData, whose callback
        // writes into the adapter created in initView.
        initView();
        initData();

        registerBroadcastReceiver();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("我发布的");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.jy_dongtai_dt_sy_2);
        // Clicks on the right header icon go to onClick below, which opens the message screen for
        // the current xqId.
        headRighimg.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_posts);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);

        initAdapter();
    }

    private void initAdapter() {
        adapter = new InterestTribeDetailAdapter(this, new InterestTribeDetailAdapter.OnClick() {
            @Override
            public void addLike(InterestTribeDetailBean item, int pos) {

            }

            @Override
            public void comment(InterestTribeDetailBean item, int pos) {

            }

            @Override
            public void onDetailClick(InterestTribeDetailBean item, int pos) {
                // Passes the whole post as a Serializable under "bean" with isJoin 1; the detail
                // screen hides its call and comment buttons only when isJoin is 0, so they stay
                // visible here.
                Intent intent = new Intent(InterestTribeMyPostsActivity.this, InterestTribePostsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", item);
                intent.putExtras(bundle);
                intent.putExtra("isJoin", 1);
                startActivity(intent);
            }

            @Override
            public void modifyItem(InterestTribeDetailBean item, int pos) {
                Intent intent = new Intent(InterestTribeMyPostsActivity.this, InterestTribePostsModifyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", item);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void delItem(InterestTribeDetailBean item, int pos) {
                // Deletion goes straight to the server request with no confirmation step.
                deleteItem(item);
            }
        });
        adapter.setType("1");
        mRecyclerView.setAdapter(adapter);
    }

    private void initData() {
        xqId = getIntent().getStringExtra("xqId");
        sysJyh = getIntent().getStringExtra("sysJyh");

        initListData();
    }

    /**
     * Builds the list query. houseId is added only when xqId is set. A given sysJyh is sent as is,
     * with type 2 if it equals the logged-in username and type 1 otherwise. When sysJyh is absent,
     * the logged-in username is sent with type 2. For example, sysJyh "abc" while logged in as
     * "abc" gives sysJyh=abc and type=2.
     */
    private void initListData() {
        HashMap<String, String> params = new HashMap<>();
        if (null != xqId)
            params.put("houseId", xqId);
        if (null != sysJyh) {
            params.put("sysJyh", sysJyh);
            if(sysJyh.equals(NewMainActivity.loginBean.getUsername())){
                params.put("type", "2");
            }else {
                params.put("type", "1");
            }
        }else{
            params.put("sysJyh", NewMainActivity.loginBean.getUsername());
            params.put("type", "2");
        }

        // The loading dialog is hidden in both the success and the error callback, so every
        // request path closes it.
        Tools.showLoadingDialog(this);
        String request_uri = "https://www.tribe-server.example/intellmanagerV2.0/tribe/post/list";
        VolleyUtil.RequestPost(request_uri, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<InterestTribeDetailBean>>>() {
                }.getType();
                // The response is parsed as a wrapper holding a list of posts. The adapter is
                // replaced only when the code is 200 and the list is non-empty, so an empty or
                // failed result leaves the previously shown items in place.
                JBaseBean<List<InterestTribeDetailBean>> baseBean = gson.fromJson(result, type);

                if(null != baseBean){
                    if (baseBean.getCode() == 200) {
                        if (null != baseBean.getData() && baseBean.getData().size() > 0) {
                            adapter.setData(baseBean.getData());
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

    /**
     * Removes a post on the server using the logged-in username and the post's pkId; pkId becomes
     * text by string concatenation.
     */
    private void deleteItem(final InterestTribeDetailBean item) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("pkId", item.getPkId() + "");

        Tools.showLoadingDialog(this);
        String request_uri = "https://www.tribe-server.example/intellmanagerV2.0/tribe/post/remove";
        VolleyUtil.RequestPost(request_uri, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (null != baseBean) {
                    if (baseBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "删除成功!");
                        // The item is first removed from the adapter locally. The broadcast below
                        // then reaches this activity's own receiver, which reloads the full list
                        // from the server.
                        adapter.delItem(item);

                        Intent intent = new Intent();
                        intent.setAction("update_mine_page");
                        sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver field is assigned at construction and never cleared, so this check always
        // passes and unregistration runs on every destroy.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_righimg:
                Intent intent = new Intent(this, InterestTribeMsgActivity.class);
                intent.putExtra("xqId", xqId);
                startActivity(intent);
                break;
        }
    }
}
