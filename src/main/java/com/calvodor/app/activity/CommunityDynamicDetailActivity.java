/*
 * Shows one community post passed in the data extra. The user can like or unlike it, add a comment
 * through a popup, and delete a comment with a long press. Each action posts form parameters with
 * Volley and shows a loading dialog until the answer arrives. The local bean and counters change
 * only when the JSON code is 200; errors just close the dialog. The bean holds the screen's state:
 * its counts and like flag are updated in place so later taps use them. Every request identifies
 * the user through NewMainActivity.loginBean, which must be set while this screen is open.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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
import com.calvodor.app.adapter.CommunityDynamicDetailAdapter;
import com.calvodor.app.adapter.ImageAdapter;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 邻里动态详情: one post (Serializable extra "data") with its pictures and comments; like, comment,
 * and, for the post's author, delete a comment. Each change broadcasts "update_mine_page" so the
 * feed reloads.
 */
public class CommunityDynamicDetailActivity extends BaseActivity {
    /**
     * The count views are kept as fields so the request callbacks can update them after a success.
     */
    private TextView tv_make_like_count, iv_comment_count;
    private CommunityDynamicDetailAdapter adapter;
    /**
     * The post shown on screen. Likes, comments and deletions change it in place; it is never
     * reloaded from the server.
     */
    private CommunityDynamicBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic_detail);
        // Null when the extra is absent.
        bean = (CommunityDynamicBean) getIntent().getSerializableExtra("data");
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("详细信息");
        // Without a bean the back button still works, but initView is skipped, so no listener that
        // reads bean is ever set.
        if (bean == null) {
            T.showShort(UbiApplication.getContext(), "数据错误!");
            return;
        }
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.item_from_name)).setText(bean.getNickName());
        ((TextView) findViewById(R.id.item_time)).setText(bean.getHouseName() + " " + bean.getGmtCreate());
        ((TextView) findViewById(R.id.item_content)).setText(bean.getDescDetail());
        ImageView head = (ImageView) findViewById(R.id.item_head);
        // The avatar is loaded only from a non-empty URL; otherwise the ImageView stays as
        // inflated.
        if (bean.getHeadImage() != null && !bean.getHeadImage().isEmpty()) {
            Glide.with(this).load(bean.getHeadImage()).into(head);
        }
        // Pictures arrive as one comma-separated string; for example, "a.jpg,b.jpg" fills two
        // cells of the three-column grid. With no pictures the grid never gets an adapter.
        if (bean.getPrcture() != null && !bean.getPrcture().isEmpty()) {
            RecyclerView images = (RecyclerView) findViewById(R.id.ry_image_item);
            images.setLayoutManager(new GridLayoutManager(this, 3));
            ImageAdapter imageAdapter = new ImageAdapter(this);
            imageAdapter.setData(bean.getPrcture().split(","));
            images.setAdapter(imageAdapter);
        }
        tv_make_like_count = (TextView) findViewById(R.id.tv_make_like_count);
        iv_comment_count = (TextView) findViewById(R.id.iv_comment_count);
        // Concatenating with "" turns the count into text; a bare int passed to setText would be
        // read as a resource id.
        tv_make_like_count.setText("" + bean.getSumPraise());
        iv_comment_count.setText("" + bean.getSumComment());
        findViewById(R.id.iv_make_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the current flag: "1" (liked) sends "2" to undo, and any other
                // value, null included, sends "1".
                doGiveLike("1".equals(bean.getIsPraise()) ? "2" : "1");
            }
        });
        findViewById(R.id.iv_goto_discuss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSaySomeThingsWindow();
            }
        });

        RecyclerView comments = (RecyclerView) findViewById(R.id.ry_comment_item);
        comments.setLayoutManager(new LinearLayoutManager(this));
        // A long press on a comment asks to delete it; deleteComment decides whether that is
        // allowed.
        adapter = new CommunityDynamicDetailAdapter(this, new CommunityDynamicDetailAdapter.OnLongClick() {
            @Override
            public void onLongClick(CommunityDynamicBean.commentBean comment) {
                deleteComment(comment);
            }
        });
        comments.setAdapter(adapter);
        // A post with no comment list gives the adapter an empty list rather than null.
        adapter.setLists(bean.getComment() != null ? bean.getComment() : new ArrayList<CommunityDynamicBean.commentBean>());
    }

    /** isPraise "1" likes and "2" takes the like back; the count changes only on code 200. */
    private void doGiveLike(final String isPraise) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", isPraise);
        // The client's clock stamps the action, formatted as yyyy-MM-dd HH:mm:ss.
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // Both callbacks hide this dialog first, on success and on error.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/praise/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                // Parsed as a raw JBaseBean because only the code is read. A body that is not JSON
                // throws here, after the dialog is already hidden.
                JBaseBean baseBean = new Gson().fromJson(result, JBaseBean.class);
                if (baseBean != null && baseBean.getCode() == 200) {
                    bean.setIsPraise(isPraise);
                    // The count moves by one locally; for example, 5 likes becomes 6 on a like and
                    // 4 on an undo. The server's own count is not read back.
                    bean.setSumPraise(bean.getSumPraise() + ("1".equals(isPraise) ? 1 : -1));
                    tv_make_like_count.setText("" + bean.getSumPraise());
                    T.showShort(UbiApplication.getContext(), "1".equals(isPraise) ? "点赞成功!" : "取消点赞成功!");
                    // The broadcast goes out only on success, so the feed reloads only when
                    // something changed.
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On error nothing changes locally and no message is shown.
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initSaySomeThingsWindow() {
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // Null or empty text is ignored, so no request goes out.
                if (msg != null && !msg.isEmpty()) {
                    makeComment(msg);
                }
            }
        });
        window.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** The answer holds the post's comments, which replace the list. */
    private void makeComment(String msg) {
        // The commenter's display name is the cached profile's nickname, falling back to the login
        // username when the profile or nickname is missing.
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        params.put("fromSysName", personInfo != null && personInfo.getNickname() != null
                ? personInfo.getNickname() : NewMainActivity.loginBean.getUsername());
        params.put("commentInfo", msg);
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/comment/save", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Type type = new TypeToken<JBaseBean<List<CommunityDynamicBean.commentBean>>>() {
                }.getType();
                // The TypeToken makes Gson build commentBean objects for the data list; a raw
                // JBaseBean would leave them as generic maps.
                JBaseBean<List<CommunityDynamicBean.commentBean>> baseBean = new Gson().fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200 && baseBean.getData() != null) {
                    adapter.setLists(baseBean.getData());
                    // The count is taken from the returned list's size; for example, three
                    // returned comments set it to 3 whatever it was before.
                    bean.setSumComment(baseBean.getData().size());
                    iv_comment_count.setText("" + bean.getSumComment());
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /** Only the post's author may delete its comments. */
    private void deleteComment(final CommunityDynamicBean.commentBean comment) {
        // Other users get a toast and no request is sent.
        if (!NewMainActivity.loginBean.getUsername().equals(bean.getSysJyh())) {
            T.showShort(UbiApplication.getContext(), "你没有权限删除该评论!");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("pkId", String.valueOf(comment.getPkId()));
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/comment/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                JBaseBean baseBean = new Gson().fromJson(result, JBaseBean.class);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // Removes just this comment from the adapter and lowers the count by one, e.g.
                    // 4 to 3, without reloading the list.
                    adapter.delMsg(comment);
                    bean.setSumComment(bean.getSumComment() - 1);
                    iv_comment_count.setText("" + bean.getSumComment());
                    setUp();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /** 发广播通知页面刷新 */
    private void setUp() {
        // The intent carries only the action, so every receiver registered for update_mine_page
        // gets it.
        sendBroadcast(new Intent("update_mine_page"));
    }
}
