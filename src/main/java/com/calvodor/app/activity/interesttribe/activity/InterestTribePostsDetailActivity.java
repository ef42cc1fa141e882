/*
 * Shows one interest-tribe post passed in as a Serializable extra: its title, author, text, type
 * label, image grid, counters and comments. It also lets the user like or unlike the post, add
 * comments and delete comments. initView finds the views and creates the comment adapter; initData
 * then fills them from the bean and wires the like and comment buttons. Each server call shows a
 * loading dialog and posts form parameters. On a 200 response it updates the shared bean field,
 * the visible counters and the adapter, then calls setUp to broadcast update_mine_page so the list
 * screen reloads.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.content.Intent;
import android.graphics.Color;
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
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.adapter.InterestTribePostsDetailAdapter;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
import com.calvodor.app.adapter.ImageAdapter;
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
 * 兴趣部落帖子详情
 *
 */
public class InterestTribePostsDetailActivity extends BaseActivity implements View.OnClickListener {
    //item布局
    private LinearLayout ly_item;
    //item标题
    private TextView tv_item_name;
    //item内容
    private TextView tv_item_content;
    //图片展示
    private RecyclerView ry_image_item;
    //评论展示
    private RecyclerView ry_comment_item;
    //选项
    private ImageView iv_choose;
    //头像
    private ImageView iv_title_img_view;
    //点赞
    private ImageView iv_make_like;
    //点赞数量
    private TextView tv_make_like_count;
    //评论
    private ImageView iv_comment;
    //电话
    private ImageView iv_call_icon;
    //标题名字
    private TextView tv_title_name;
    //日期
    private TextView tv_date_time;
    //评论数量
    private TextView iv_comment_count;
    //下面的评论数量
    private TextView iv_second_comment_count;
    //详情数据
    private InterestTribeDetailBean bean;
    //评论弹窗
    private SendMsgPopupWindow window;
    //消息适配器
    private InterestTribePostsDetailAdapter adapter;
    //类别
    private TextView tv_housing_type;

    /**
     * Read from the isJoin extra with default 0; a value of 0 hides the call and comment buttons,
     * while the list screen always launches with 1.
     */
    private int isJoin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_posts_detail);

        // initView must precede initData, because initData writes into the views and the comment
        // adapter created there.
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestTribePostsDetailActivity.this.finish();
            }
        });

        ly_item = (LinearLayout) findViewById(R.id.ly_item);
        tv_item_name = (TextView) findViewById(R.id.tv_item_name);
        tv_item_content = (TextView) findViewById(R.id.tv_item_content);
        ry_image_item = (RecyclerView) findViewById(R.id.ry_image_item);
        ry_comment_item = (RecyclerView) findViewById(R.id.ry_comment_item);
        iv_choose = (ImageView) findViewById(R.id.iv_choose);
        iv_title_img_view = (ImageView) findViewById(R.id.iv_title_img_view);
        iv_make_like = (ImageView) findViewById(R.id.iv_make_like);
        tv_make_like_count = (TextView) findViewById(R.id.tv_make_like_count);
        iv_comment = (ImageView) findViewById(R.id.iv_goto_discuss);
        iv_call_icon = (ImageView) findViewById(R.id.iv_call_icon);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        iv_comment_count = (TextView) findViewById(R.id.iv_comment_count);
        iv_second_comment_count = (TextView) findViewById(R.id.iv_second_comment_count);
        tv_housing_type = (TextView) findViewById(R.id.tv_housing_type);

        // Only the call icon uses the activity-level onClick; the like and comment buttons get
        // their own listeners in initData once the bean is loaded.
        iv_call_icon.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(InterestTribePostsDetailActivity.this);
        ry_comment_item.setLayoutManager(manager);
        // Tapping a comment in the list asks to delete it; deleteComment then decides whether the
        // current user is allowed to.
        adapter = new InterestTribePostsDetailAdapter(InterestTribePostsDetailActivity.this, new InterestTribePostsDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(InterestTribeDetailBean.CommentBean item) {
                deleteComment(item);
            }
        });
        ry_comment_item.setAdapter(adapter);
    }

    private void initData() {
        try {
            // If reading the extras throws, a toast is shown and initialisation stops, leaving the
            // views with their layout defaults.
            bean = (InterestTribeDetailBean) getIntent().getSerializableExtra("bean");
            isJoin = getIntent().getIntExtra("isJoin", 0);
        } catch (Exception e) {
            T.showShort(UbiApplication.getContext(), "数据错误!");
            return;
        }

        // Each text is set only when it is non-null, so a missing value keeps the layout's default
        // text.
        if(bean.getTitle() != null){
            tv_item_name.setText(bean.getTitle());
        }

        if(bean.getNickName() != null){
            tv_title_name.setText(bean.getNickName());
        }
        if(bean.getDescDetail() != null){
            tv_item_content.setText(bean.getDescDetail());
        }
        // 0 为活动，1 为讨论
        if(bean.getTypeId() == 0){
            tv_housing_type.setText("活动");
            tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));
        }else if(bean.getTypeId() == 1){
            tv_housing_type.setText("讨论");
            tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }

        if(bean.getPicture() != null){
            if(!bean.getPicture().isEmpty()){
                GridLayoutManager manager = new GridLayoutManager(this, 3);
                ry_image_item.setLayoutManager(manager);

                // The picture field is one comma-separated string; for example "a.jpg,b.jpg"
                // becomes two URLs in a three-column grid, and an empty string skips the grid
                // entirely.
                String[] urls = bean.getPicture().split(",");
                ImageAdapter imageAdapter = new ImageAdapter(this);
                imageAdapter.setData(urls);
                ry_image_item.setAdapter(imageAdapter);
            }
        }
        if(bean.getGmtCreate() != null){
            tv_date_time.setText(bean.getGmtCreate());
        }
        if(bean.getHeadImage() != null){
            Glide.with(this).load(bean.getHeadImage()).into(iv_title_img_view);
        }
        // Counters are ints turned into text by concatenation; the comment count is written to two
        // labels, which the later handlers keep in step.
        tv_make_like_count.setText(bean.getSumPraise() + "");
        iv_comment_count.setText(bean.getSumComment() + "");
        iv_second_comment_count.setText(bean.getSumComment() + "");
        iv_make_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPraise 1 means the user already liked the post, so the request sends 2 to
                // cancel; any other value sends 1 to like.
                if (bean.getIsPraise() == 1) {
                    doGiveLike("2", bean);
                } else {
                    doGiveLike("1", bean);
                }
            }
        });
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSaySomeThingsWindow(bean);
            }
        });

        if (isJoin == 0) {
            iv_call_icon.setVisibility(View.GONE);
            iv_comment.setVisibility(View.GONE);
        }

        // Existing comments come embedded in the bean, so no request is needed to show them.
        adapter.setData(bean.getComment());
    }

    /**
     * 点赞/取消点赞
     */
    private void doGiveLike(String isPraise, final InterestTribeDetailBean bean) {
        // Sends the username, the post pkId as infoId, the action code and the current time
        // formatted as yyyy-MM-dd HH:mm:ss.
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        //infoId	信息ID	number	Y
        params.put("infoId", String.valueOf(bean.getPkId()));
        //isPraise	1点赞2取消	Y
        params.put("isPraise", isPraise);
        //gmtCreate	yyyy-MM-dd HH:mm:ss	String	Y
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

        Tools.showLoadingDialog(InterestTribePostsDetailActivity.this);
        String request_uri = "https://www.tribe-server.example/intellmanagerV2.0/post/praise/update";
        VolleyUtil.RequestPost(request_uri, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);

                if(null != baseBean){
                    if (baseBean.getCode() == 200) {
                        // The success branch works out what happened from the bean's state before
                        // the call, not from the response. With isPraise 2 and sumPraise 5, a like
                        // succeeds, so isPraise becomes 1 and the label shows 6; a later cancel
                        // sets isPraise back to 2 and shows 5.
                        if (bean.getIsPraise() != 1) {
                            T.showShort(UbiApplication.getContext(), "点赞成功!");

                            bean.setIsPraise(1);
                            bean.setSumPraise(bean.getSumPraise() + 1);
                            tv_make_like_count.setText(bean.getSumPraise() + "");
                        } else {
                            T.showShort(UbiApplication.getContext(), "取消点赞成功!");

                            bean.setIsPraise(2);
                            bean.setSumPraise(bean.getSumPraise() - 1);
                            tv_make_like_count.setText(bean.getSumPraise() + "");
                        }

                        // Broadcasts update_mine_page so the list screen reloads with the new like
                        // state.
                        setUp();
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
     * Opens a popup anchored to the bottom of the item layout; null or empty input is ignored, and
     * anything else is sent through makeComment.
     */
    private void initSaySomeThingsWindow(final InterestTribeDetailBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(InterestTribePostsDetailActivity.this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                if (msg != null && !msg.isEmpty()) {
                    makeComment(msg, bean);
                }

            }
        });
        window.showAtLocation((View) findViewById(R.id.ly_item), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void makeComment(String msg, final InterestTribeDetailBean bean) {
        // Reads cached personal info stored under personal_key. Its nickname is sent as the
        // commenter name when present; otherwise the login username is sent instead.
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(InterestTribePostsDetailActivity.this, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        //infoId	信息ID	number	Y
        params.put("infoId", String.valueOf(bean.getPkId()));
        //fromSysJyh	评论人SysJyh	number	Y
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        //fromSysName	评论名字	String	Y
        if(personInfo !=null ){
            params.put("fromSysName", personInfo.getNickname());
        }else {
            params.put("fromSysName", NewMainActivity.loginBean.getUsername());
        }

        //commentInfo	评论内容	String	Y
        params.put("commentInfo", msg);
        //gmtCreate	创建时间	String	Y
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

        Tools.showLoadingDialog(InterestTribePostsDetailActivity.this);
        String request_uri = "https://www.tribe-server.example/intellmanagerV2.0/post/comment/save";
        VolleyUtil.RequestPost(request_uri, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<InterestTribeDetailBean.CommentBean>>>() {
                }.getType();
                // A successful save returns a comment list, which replaces the adapter's whole
                // data set rather than appending one entry. The counter is then raised locally by
                // one, for example from 3 to 4 on both labels.
                JBaseBean<List<InterestTribeDetailBean.CommentBean>> baseBean = gson.fromJson(result, type);

                if(null != baseBean){
                    if (baseBean.getCode() == 200) {
                        adapter.setData(baseBean.getData());

                        int count = bean.getSumComment() + 1;
                        bean.setSumComment(count);
                        iv_comment_count.setText(count + "");
                        iv_second_comment_count.setText(count + "");

                        setUp();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void deleteComment(final InterestTribeDetailBean.CommentBean bean) {
        // Only the post's author, whose sysJyh matches the logged-in username, may delete comments
        // on it; anyone else gets a toast and no request is sent. The parameter shadows the bean
        // field, hence the qualified this.bean.
        if (!this.bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
            T.showShort(UbiApplication.getContext(), "你没有权限删除该评论!");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("pkId", String.valueOf(bean.getPkId()));
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());

        Tools.showLoadingDialog(this);
        String request_uri = "https://www.tribe-server.example/intellmanagerV2.0/post/comment/remove";
        VolleyUtil.RequestPost(request_uri, params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);

                if(null != baseBean){
                    if (baseBean.getCode() == 200) {
                        // Removes the comment from the adapter and lowers the post's count locally
                        // without reloading the list; for example 3 becomes 2 on both labels.
                        adapter.deleteItem(bean);

                        int leftCount = InterestTribePostsDetailActivity.this.bean.getSumComment() - 1;
                        InterestTribePostsDetailActivity.this.bean.setSumComment(leftCount);

                        iv_comment_count.setText(leftCount + "");
                        iv_second_comment_count.setText(leftCount + "");

                        setUp();
                    }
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
            case R.id.iv_call_icon:
                // Opens the keypad screen with the post author's sysJyh under callNum; this button
                // is hidden when isJoin is 0.
                Intent keyBoardIntent = new Intent(InterestTribePostsDetailActivity.this, KeyBoardActivity.class).setFlags(1);
                keyBoardIntent.putExtra("callNum", bean.getSysJyh());
                startActivity(keyBoardIntent);
                break;
        }
    }

    /**
     * Called after every successful like, comment and comment deletion; the list screen's receiver
     * reloads its data when it gets this action.
     */
    private void setUp() {
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        sendBroadcast(intent);
    }
}
