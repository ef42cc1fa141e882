/*
 * Shows one tribe, passed in as the Serializable extra "bean", together with its post list. From
 * here the user can join the tribe, open the release screen, like or unlike posts, and comment.
 * extendsBean drives the header. Its isJoin value decides which of the join and release buttons
 * shows, and it also gates commenting. initListData loads posts by the tribe's pkId. A like
 * changes only the tapped row, while a comment, a join or an "update_mine_page" broadcast reloads
 * the whole list. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.calvodor.app.activity.interesttribe.activity;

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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.adapter.InterestTribeDetailAdapter;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeBean;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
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

/**
 * 兴趣部落---详情
 */
public class InterestTribeDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_head_img;
    private TextView tv_title_name;
    private TextView tv_ps_name;
    private TextView tv_number_count;
    private ImageView iv_join;
    private ImageView iv_release;
    private RecyclerView ry_posts_list;

    /**
     * Comes from the "bean" extra. initListData, joinClub and the adapter callbacks all read it,
     * and joinClub sets its isJoin to 1 after a successful join.
     */
    private InterestTribeBean extendsBean;
    /**
     * Optional here: it is sent as houseId only when present and is passed on to the release
     * screen.
     */
    private String xqId;

    private InterestTribeDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_detail);

        // initView must run before initData, because initView sets up the adapter and extendsBean
        // that initListData uses.
        initTitle();
        initView();
        initData();
        registerBroadcastReceiver();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.app_message);
        // The message icon is set but hidden, so the title bar shows no right-hand action.
        headRighimg.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("兴趣部落详情");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestTribeDetailActivity.this.finish();
            }
        });
    }

    private void initView() {
        iv_head_img = findViewById(R.id.iv_head_img);
        iv_join = findViewById(R.id.iv_join);
        iv_release = findViewById(R.id.iv_release);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_ps_name = findViewById(R.id.tv_ps_name);
        tv_number_count = findViewById(R.id.tv_number_count);
        ry_posts_list = findViewById(R.id.ry_posts_list);

        iv_head_img.setOnClickListener(this);
        iv_release.setOnClickListener(this);
        iv_join.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        ry_posts_list.setLayoutManager(manager);
        initAdapter();

        // Both extras are read after the adapter exists, so the item callbacks can only fire once
        // extendsBean is set.
        extendsBean = (InterestTribeBean) getIntent().getSerializableExtra("bean");
        xqId = getIntent().getStringExtra("xqId");

        if(extendsBean != null) {
            if(extendsBean.getHeadImage() != null)
                Glide.with(this).load(extendsBean.getHeadImage()).into(iv_head_img);

            if(extendsBean.getItName() != null)
                tv_title_name.setText(extendsBean.getItName());

            if(extendsBean.getHouseName() != null)
                tv_ps_name.setText(extendsBean.getHouseName());

            // Joining with an empty string makes a String, so setText shows the count as text.
            tv_number_count.setText(""+extendsBean.getMemberNum());

            // An isJoin of 0 means not joined: the join button stays and release is hidden. Any
            // other value hides join instead.
            if(extendsBean.getIsJoin() == 0)
                iv_release.setVisibility(View.GONE);
            else
                iv_join.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        adapter = new InterestTribeDetailAdapter(InterestTribeDetailActivity.this, new InterestTribeDetailAdapter.OnClick() {
            @Override
            public void onDetailClick(InterestTribeDetailBean bean, int position) {
                Intent intent = new Intent(InterestTribeDetailActivity.this, InterestTribePostsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", bean);
                intent.putExtras(bundle);
                // Passes membership on so the post detail screen knows whether the user has
                // joined.
                intent.putExtra("isJoin", extendsBean.getIsJoin());
                startActivity(intent);
            }

            @Override
            public void addLike(InterestTribeDetailBean bean, int position) {
                // Only an isPraise of 1 counts as liked and sends "2" to cancel; 0, 2 or any other
                // value sends "1". Example: a liked post is tapped, "2" is sent, success stores 2,
                // and the next tap sends "1".
                if(bean.getIsPraise() == 1) // 取消点赞
                    doGiveLike("2", bean, position);
                else                        // 点赞
                    doGiveLike("1", bean, position);
            }

            @Override
            public void comment(InterestTribeDetailBean bean, int position) {
                // Only an isJoin of exactly 1 opens the comment box; otherwise the user is told to
                // join first.
                if(extendsBean.getIsJoin() == 1)
                    initSaySomeThingsWindow(bean);
                else
                    T.showShort(UbiApplication.getContext(), "请先加入部落!");
            }

            @Override
            public void modifyItem(InterestTribeDetailBean bean, int position) {

            }

            @Override
            public void delItem(InterestTribeDetailBean bean, int position) {

            }
        });
        ry_posts_list.setAdapter(adapter);
    }

    private void initData() {
        initListData();
    }

    /**
     * 获取兴趣部落帖子列表
     */
    private void initListData() {
        HashMap<String, String> params = new HashMap<>();
        if (xqId != null)
            params.put("houseId", xqId);
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("type", "0");
        // Posts are filtered by the tribe's pkId as fkId, with type fixed at "0".
        params.put("fkId", "" + extendsBean.getPkId());

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/post/list", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<List<InterestTribeDetailBean>>>() {
                        }.getType();
                        JBaseBean<List<InterestTribeDetailBean>> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // A null or empty list leaves the adapter unchanged, so rows from an
                            // earlier load stay visible.
                            if (baseBean.getData() != null && baseBean.getData().size() > 0)
                                adapter.setData(baseBean.getData());
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }

    /**
     * 点赞
     */
    private void doGiveLike(String flag, InterestTribeDetailBean bean, int position) {

        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", flag); //点赞 isPraise=1 取消点赞 isPraise=2

        // A cancel sends a modified time and a like sends a creation time, both from the device
        // clock.
        if (flag.equals("2")) {
            params.put("gmtModified", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        } else {
            params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        }

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/post/praise/update", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // On success the bean's isPraise is set to match the flag and only
                            // that position is refreshed through setChange; the list is not
                            // reloaded. A non-200 code shows nothing.
                            if (flag.equals("1")) {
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

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }

    /**
     * 弹出评论框
     */
    private void initSaySomeThingsWindow(InterestTribeDetailBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // A null or empty message sends no request.
                if (msg != null && !msg.isEmpty()) {
                    makeComment(msg, bean);
                }
            }
        });
        // The popup is anchored to the root view with id layout, at bottom centre.
        window.showAtLocation((View) findViewById(R.id.layout)
                , Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发表评论
     */
    private void makeComment(String str, InterestTribeDetailBean bean) {
        // The profile is read from the binary preference "personal_key" and may be null, which the
        // check below handles.
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");//获取个人资料
        HashMap<String, String> params = new HashMap<>();

        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        // Uses the stored profile nickname when one exists. Otherwise it falls back to the
        // commenter's login username.
        if (personInfo != null)
            params.put("fromSysName", personInfo.getNickname());       //昵称
        else
            params.put("fromSysName", NewMainActivity.loginBean.getUsername());       //昵称

        params.put("commentInfo", str);                               //评论内容
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));   //当前时间

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/post/comment/save", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        // The response is typed as a comment list, but only the code is checked.
                        // On 200 the whole post list is reloaded through initListData.
                        Type type = new TypeToken<JBaseBean<List<CrafterMainBean.CommentBean>>>() {
                        }.getType();
                        JBaseBean<List<CrafterMainBean.CommentBean>> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            initListData();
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
        switch (view.getId()) {
            case R.id.iv_head_img:      //部落头像
                Intent intent = new Intent(InterestTribeDetailActivity.this, InterestTribeInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", extendsBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.iv_join:      //加入部落
                joinClub();
                break;
            case R.id.iv_release:      //发布帖子
                Intent rIntent = new Intent(InterestTribeDetailActivity.this, InterestTribeReleaseActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("bean", extendsBean);
                rIntent.putExtras(bundle1);
                rIntent.putExtra("xqId", xqId);
                startActivity(rIntent);
                break;
        }
    }

    /**
     * 加入部落
     */
    private void joinClub() {
        HashMap<String, String> params = new HashMap<>();

        // The tribe is named by its pkId, with isOpen always sent as "1".
        params.put("pkId", "" + extendsBean.getPkId());
        params.put("isOpen", "1");
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/add", params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            // The buttons and isJoin are changed locally, so the screen becomes a
                            // member's view without fetching the tribe again.
                            iv_join.setVisibility(View.GONE);
                            iv_release.setVisibility(View.VISIBLE);
                            T.showShort(UbiApplication.getContext(), "成功加入部落!");
                            extendsBean.setIsJoin(1);
                            // Shows the stored count plus one and leaves memberNum in extendsBean
                            // unchanged. Example: a count of 5 shows as 6.
                            tv_number_count.setText(""+(extendsBean.getMemberNum()+1));

                            // This activity's own receiver also gets this action, so a successful
                            // join also reloads the post list.
                            Intent intent = new Intent();
                            intent.setAction("update_mine_page");
                            sendBroadcast(intent);
                        } else
                            T.showShort(UbiApplication.getContext(), "加入部落失败!");
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // The loading dialog is hidden, then this message is shown as a toast.
                        Tools.hideLoadingDialog();
                        T.showShort(UbiApplication.getContext(), "数据错误!");
                    }
                });
    }

    /**
     * Reloads the post list whenever "update_mine_page" arrives. This activity sends it after a
     * join, and InterestTribeCreateActivity sends it after creating a tribe.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check passes for every delivered
            // intent.
            if(intent.getAction().equals("update_mine_page"))
                initListData();
        }
    };

    /**
     * 注册广播
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        // Registered in onCreate, so the list refreshes while this activity exists, even when it
        // is not in front.
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set at declaration, so the check always passes. Unregistering balances the
        // registerReceiver call made in onCreate.
        if(mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }
}
