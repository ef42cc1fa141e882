/*
 * Shows one post, passed in as a serialized CrafterMainBean, and lets the user like it, comment on
 * it, delete comments and call its poster. initData fills in the header, images, counters and
 * comment list from the bean. It also wires the like and comment clicks, which post to the server.
 * Each successful like, comment or delete updates the same bean and the on-screen counters, then
 * calls setUp to broadcast update_mine_page so other screens reload. Any comment can be tapped for
 * deletion, but the request is sent only when the current user is the one who made the post.
 */
package com.calvodor.app.activity.lifeonline.activity;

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
import com.calvodor.app.activity.lifeonline.adapter.CrafterDetailAdapter;
import com.calvodor.app.activity.lifeonline.bean.CrafterMainBean;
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
import java.util.Map;

public class CrafterDetailActivity  extends BaseActivity implements View.OnClickListener {
    private RecyclerView ry_image_item;//发布图片
    private RecyclerView ry_comment_item;//评论的item
    private ImageView iv_title_img_view;//头像
    private ImageView iv_make_like;//点赞
    private TextView tv_make_like_count;//点赞数量
    private ImageView iv_comment;//点击评论
    private ImageView iv_call_icon;//点击打电话
    private TextView tv_title_name;// 昵称
    private TextView tv_item_name;//标题内容
    private TextView tv_item_content;//具体内容
    private TextView tv_date_time;//时间
    private LinearLayout ly_item;
    private TextView iv_comment_count;//评论数量
    /**
     * A second view showing the same comment total. Every comment update writes to both views.
     */
    private TextView iv_second_comment_count;//评论数量
    private TextView tv_housing_type;
    private ImageView iv_choose;
    /**
     * The post being shown. The like, comment and delete handlers change its counters in place, so
     * the displayed numbers stay in step without reloading.
     */
    private CrafterMainBean bean;
    /**
     * Adapter for the comment list. Clicking an item calls deleteComment.
     */
    private CrafterDetailAdapter adapter;
    private SendMsgPopupWindow window;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crafter_detail);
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
                finish();
            }


        });
        ly_item= (LinearLayout) findViewById(R.id.ly_item);

        tv_item_name= (TextView) findViewById(R.id.tv_item_name);
        tv_item_content= (TextView) findViewById(R.id.tv_item_content);
        ry_image_item = (RecyclerView) findViewById(R.id.ry_image_item);
        ry_comment_item = findViewById(R.id.ry_comment_item);
        iv_choose = findViewById(R.id.iv_choose);
        iv_title_img_view = findViewById(R.id.iv_title_img_view);
        iv_make_like = findViewById(R.id.iv_make_like);
        tv_make_like_count = findViewById(R.id.tv_make_like_count);
        iv_comment = findViewById(R.id.iv_goto_discuss);
        iv_call_icon=findViewById(R.id.iv_call_icon);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_date_time = findViewById(R.id.tv_date_time);
        iv_comment_count = findViewById(R.id.iv_comment_count);
        iv_second_comment_count = findViewById(R.id.iv_second_comment_count);
        tv_housing_type = findViewById(R.id.tv_housing_type);
        iv_call_icon.setOnClickListener(this);
        //初始化评论adapter;
        LinearLayoutManager layoutManager = new LinearLayoutManager(CrafterDetailActivity.this);
        ry_comment_item.setLayoutManager(layoutManager);
        adapter = new CrafterDetailAdapter(this,new CrafterDetailAdapter.OnItemClick(){

            @Override
            public void onItemClick(CrafterMainBean.CommentBean itemDate) {
                deleteComment(itemDate);//删除某条评论
            }
        });
        ry_comment_item.setAdapter(adapter);
    }
    private void initData() {
        try {
            // If the extra cannot be cast to CrafterMainBean, an error toast is shown and the
            // screen is left without data or listeners.
            bean = (CrafterMainBean) getIntent().getSerializableExtra("bean");
        }catch (Exception e){
            T.showShort(UbiApplication.getContext(), "数据错误!");
            return;
        }
        if (bean.getTitle() != null){
            tv_item_name.setText(bean.getTitle());
        }

        if (bean.getNickName() != null){
            tv_title_name.setText(bean.getNickName());
        }
        if (bean.getDescDetail()!=null){
            tv_item_content.setText(bean.getDescDetail());
        }
        // typeId 0 and 1 match the two picker positions used when posting. Any other value leaves
        // the type label as it is in the layout.
        if (bean.getTypeId()==0){
            tv_housing_type.setText("能工巧匠");
            tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));
        }else if (bean.getTypeId()==1){
            tv_housing_type.setText("求助");
            tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }
        //是否有图片
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()){
            GridLayoutManager layoutManager = new GridLayoutManager(CrafterDetailActivity.this,3);
            ry_image_item.setLayoutManager(layoutManager);
            String[] urlArrays = bean.getPicture().split(",");
            ImageAdapter adapter = new ImageAdapter(CrafterDetailActivity.this);
            adapter.setData(urlArrays);
            ry_image_item.setAdapter(adapter);
        }
        //初始化时间戳
        if (bean.getGmtCreate() != null)
            tv_date_time.setText(bean.getGmtCreate());
        if (bean.getHeadImage() != null)
            Glide.with(CrafterDetailActivity.this).load(bean.getHeadImage()).into(iv_title_img_view);
        // Counters are passed to setText as strings, because setText with a bare int is read as a
        // resource id.
        tv_make_like_count.setText(""+bean.getSumPraise());
        //初始化评论
        iv_comment_count.setText(""+bean.getSumComment());
        iv_second_comment_count.setText(""+bean.getSumComment());
        //点赞事件
        iv_make_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPraise 1 means the post is already liked, so a click sends 2 to withdraw the
                // like. Any other value sends 1 to like it.
                if (bean.getIsPraise() == 1){
                    doGiveLike("2",bean);
                }else {
                    doGiveLike("1",bean);
                }
            }
        });
        //评论;
        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSaySomeThingsWindow(bean);
            }
        });
        adapter.setData(bean.getComment());
    }
    /**
     * Sends the like toggle for the post's pkId. Local state changes only after a reply with code
     * 200.
     */
    private void doGiveLike(String is_praise, CrafterMainBean bean) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", is_praise);
        params.put("gmtCreate",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        // Both callbacks hide the loading dialog, so a failed request still frees the screen.
        Tools.showLoadingDialog(CrafterDetailActivity.this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/praise/update", params, new
                VolleyListenerInterface(CrafterDetailActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean<String> jBaseBean = gson.fromJson(result, type);
                        if (jBaseBean == null) {

                        } else {
                            if (jBaseBean.getCode() == 200) {
                                // This branch reads isPraise as it was before the request, which
                                // matches the value that was sent. For example, a post with 4
                                // likes and isPraise 2 becomes isPraise 1 with 5 likes. A second
                                // click takes it back to 2 and 4.
                                if (bean.getIsPraise() != 1){
                                    //点赞成功;
                                    T.showShort(UbiApplication.getContext(),"点赞成功!");
                                    bean.setIsPraise(1); //已经被点赞
                                    bean.setSumPraise(bean.getSumPraise() + 1);
                                   tv_make_like_count.setText(""+bean.getSumPraise());
                                }else {
                                    //收回点赞
                                    T.showShort(UbiApplication.getContext(),"取消点赞成功!");
                                    bean.setIsPraise(2); //取消点赞
                                    bean.setSumPraise(bean.getSumPraise() -1);
                                    tv_make_like_count.setText(""+bean.getSumPraise());
                                }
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
     * Each call builds a new popup shown at the bottom centre over ly_item. Empty text is dropped
     * before any request is made.
     */
    private void initSaySomeThingsWindow(CrafterMainBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(CrafterDetailActivity.this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                if (msg == null || msg.isEmpty())
                    return;// 没内容就直接返回

                makeComment(msg, bean);
            }
        });
        window.showAtLocation((View) findViewById(R.id.ly_item),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void makeComment(String msg, CrafterMainBean bean) {
        // Reads the cached profile stored under personal_key to choose the display name sent with
        // the comment.
        PersonalBean personalBean = (PersonalBean) SharedPreferencesUtil.readBinary(CrafterDetailActivity.this,"personal_key");
        Map<String, String> params = new HashMap<String, String>();
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        // The cached nickname is used only when the profile exists and the nickname is set and
        // not empty.
        if (personalBean != null && personalBean.getNickname() != null && !personalBean.getNickname().isEmpty()){
            params.put("fromSysName", personalBean.getNickname());
        }else {
            params.put("fromSysName", NewMainActivity.loginBean.getUsername());
        }

        params.put("commentInfo",msg);
        params.put("gmtCreate",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(CrafterDetailActivity.this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/comment/save", params, new
                VolleyListenerInterface(CrafterDetailActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        // The save endpoint returns the post's comment list, which replaces the
                        // adapter data rather than adding one item.
                        Type type = new TypeToken<JBaseBean<List<CrafterMainBean.CommentBean>>>(){}.getType();
                        JBaseBean<List<CrafterMainBean.CommentBean>> jBaseBean = gson.fromJson(result,type);
                        if (jBaseBean == null){
                            return;
                        }
                        if (jBaseBean.getCode() == 200){
                            List<CrafterMainBean.CommentBean> datas = jBaseBean.getData();
                            adapter.setData(datas);
                            // The total is counted locally, not taken from the returned list. A
                            // post at 3 comments shows 4 in both counters.
                            int totalCount = bean.getSumComment();
                            ++totalCount;
                            bean.setSumComment(totalCount);
                            iv_comment_count.setText(""+totalCount);
                            iv_second_comment_count.setText(""+totalCount);
                            setUp();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }

    private void deleteComment(CrafterMainBean.CommentBean itemDate) {
        //只有帖子的发布者可以删除评论
        if (!bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())){
            T.showShort(UbiApplication.getContext(),"你没有权限删除该评论!");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        // The comment to remove is identified by its pkId, sent together with the requesting user.
        params.put("pkId", String.valueOf(itemDate.getPkId()));
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        Tools.showLoadingDialog(CrafterDetailActivity.this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/comment/remove", params, new
                VolleyListenerInterface(CrafterDetailActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean>(){}.getType();
                        JBaseBean<String> jBaseBean = gson.fromJson(result,type);
                        if (jBaseBean == null){
                            return;
                        }
                        if (jBaseBean.getCode() == 200){
                            // The item leaves the adapter only after the server confirms, and the
                            // count drops by one, for example from 4 to 3.
                            adapter.deleteItem(itemDate);
                            int totalCount = bean.getSumComment();
                            --totalCount;
                            bean.setSumComment(totalCount);
                            iv_comment_count.setText(""+totalCount);
                            iv_second_comment_count.setText(""+totalCount);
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
        switch (v.getId()){
            case R.id.iv_call_icon:
                // Opens the dial screen with the poster's sysJyh as the number to call.
                Intent intent = new Intent(CrafterDetailActivity.this, KeyBoardActivity.class).setFlags(1);
                intent.putExtra("callNum",bean.getSysJyh());//发布者号码
                startActivity(intent);
        }
    }
    /**
     *  发广播通知页面刷新
     */
    private void setUp(){
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        sendBroadcast(intent);// 发广播

    }
}
