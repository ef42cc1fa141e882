/*
 * Shows one housing post, read as a serialized HousingMainBean from the "data" extra. From here
 * the viewer can like or unlike the post, add comments, delete comments, or open KeyBoardActivity
 * with the poster's number. onCreate runs initView, which binds views and builds the comment
 * adapter, then initData, which fills those views from the bean. The bean field is shared state:
 * each successful request changes its praise or comment counters in place, writes them to the
 * views and then calls setUp. Every request shows the loading dialog first and hides it in both
 * the success and error callbacks.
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
import com.calvodor.app.activity.lifeonline.adapter.HousingDetailAdapter;
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.dialogfrag.SendMsgPopupWindow;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class HousingDetailActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ly_item;
    /**
     * The post on screen. The like, comment and delete callbacks change its isPraise, sumPraise
     * and sumComment in place, so later clicks see the updated state.
     */
    private  HousingMainBean bean;
    private TextView tv_item_name;
    private TextView tv_title_name;
    private TextView tv_item_content;
    private RecyclerView ry_image_item;
    private RecyclerView ry_comment_item;
    private ImageView iv_title_img_view;
    private ImageView iv_make_like;
    private TextView tv_make_like_count;
    private ImageView iv_comment;
    private ImageView iv_call_icon;
    private TextView tv_date_time,iv_comment_count,iv_second_comment_count;
    private SendMsgPopupWindow window;
    /**
     * Comment list adapter. initView creates it before initData fills it, and makeComment later
     * replaces its contents.
     */
    private HousingDetailAdapter adapter;
    private ImageView iv_choose;
    private TextView tv_housing_type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_detail);
        // Order matters: initData calls adapter.setData and sets listeners on views that initView
        // binds, so initView must run first.
        initView();
        initData();
    }
    private void initView() {

        //设置头部
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("房屋租售");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HousingDetailActivity.this.finish();
            }
        });

        ly_item = findViewById(R.id.ly_item);
        tv_item_name = findViewById(R.id.tv_item_name);
        tv_item_content = findViewById(R.id.tv_item_content);
        ry_image_item = findViewById(R.id.ry_image_item);
        ry_comment_item = findViewById(R.id.ry_comment_item);
        iv_choose = findViewById(R.id.iv_choose);
        iv_title_img_view = findViewById(R.id.iv_title_img_view);
        iv_make_like = findViewById(R.id.iv_make_like);
        tv_make_like_count = findViewById(R.id.tv_make_like_count);
        iv_comment = findViewById(R.id.iv_goto_discuss);
        iv_call_icon =findViewById(R.id.iv_call_icon);
        tv_title_name =findViewById(R.id.tv_title_name);
        tv_date_time =findViewById(R.id.tv_date_time);
        iv_comment_count =findViewById(R.id.iv_comment_count);
        iv_second_comment_count=findViewById(R.id.iv_second_comment_count);
        tv_housing_type =findViewById(R.id.tv_housing_type);

        // Only the call icon goes through this activity's onClick switch; the other buttons get
        // anonymous listeners in initData.
        iv_call_icon.setOnClickListener(this);



        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        ry_comment_item.setLayoutManager(layoutManager2);
        // Each click the adapter reports through OnItemClick sends a removal request for that
        // comment straight away.
        adapter = new HousingDetailAdapter(this,new HousingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(HousingMainBean.CommentBean bean) {


                deleteComment((HousingMainBean.CommentBean) bean);

            }

        });
        ry_comment_item.setAdapter(adapter);

    }

    private void initData() {
        try{
            // A wrong type under "data" makes the cast throw, and the catch block discards the
            // exception.
            bean = (HousingMainBean) getIntent().getSerializableExtra("data");

        }
        catch (Exception e){

        }

        // The edit icon is shown only when the post's sysJyh equals the logged-in username, which
        // means the viewer is the poster.
        if(bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())){
            iv_choose.setVisibility(View.VISIBLE);

        }


        if(bean.getTitle()!=null){
            tv_item_name.setText(bean.getTitle());
        }
        if(bean.getNickName()!=null){
            tv_title_name.setText(bean.getNickName());
        }
        if(bean.getDescDetail()!=null){
            tv_item_content.setText(bean.getDescDetail());

        }
        // typeId 0 picks the first label and color and 1 picks the second; any other value, such
        // as 2 or -1, falls to the third label, which reuses the second color.
        if(bean.getTypeId()==0){
            tv_housing_type.setText("出租");
            tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));

        }
        else if(bean.getTypeId()==1){
            tv_housing_type.setText("求租");
            tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));

        }
        else{
            tv_housing_type.setText("购置");
            tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));

        }
        // The picture field is a comma-separated list. For example, "a.jpg,b.jpg" splits into two
        // cells of a 3-column grid. With a null or empty value no adapter is set and the grid
        // stays blank. The local adapter shadows the comment adapter field.
        if(bean.getPicture()!=null&& !bean.getPicture().isEmpty()){
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            ry_image_item.setLayoutManager(layoutManager);
            String realPathAttr = bean.getPicture();
            String[] split = realPathAttr.split(",");
            ImageAdapter adapter = new ImageAdapter(this);
            adapter.setData(split);
            ry_image_item.setAdapter(adapter);
        }

        if(bean.getGmtCreate()!=null){
            // gmtCreate is turned into a timestamp by DateUtil.dateToStamp, then formatted as a
            // relative time by TimeUtil.getRelativeTime2.
            tv_date_time .setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate()).longValue()));
        }

        if(bean.getHeadImage()!=null)
        {
            Glide.with(this).load(bean.getHeadImage()).into(iv_title_img_view);
        }

        // Prefixing with "" makes the ints Strings, so setText takes a CharSequence. Passing an
        // int would call setText(int) and treat the number as a resource id. Both comment labels
        // show the same sumComment.
        tv_make_like_count.setText(""+bean.getSumPraise());
        iv_comment_count.setText(""+bean.getSumComment());
        iv_second_comment_count.setText(""+bean.getSumComment());

        iv_make_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isPraise 1 means the post is already liked, so a click sends "2" to unlike. Any
                // other value sends "1" to like.
                if(bean.getIsPraise()==1){
                    doGiveLike("2",bean);

                }
                else{
                    doGiveLike("1",bean);

                }

            }
        });

        iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                initSaySomeThingsWindow(bean);

            }
        });

        iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The comment list starts from the comments carried in the bean; makeComment later
        // replaces it with the server's list.
        adapter.setData(bean.getComment());


    }

    /**
     * Sends the requested like state. On code 200 it switches the bean between liked (1) and not
     * liked (2) and moves sumPraise by one. For example, isPraise 2 with sumPraise 5 sends "1"; on
     * success isPraise becomes 1 and the label shows 6. Non-200 replies and errors leave the bean
     * and views as they were.
     */
    private void doGiveLike(String like,HousingMainBean bean) {


        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        //手机号
        stringStringHashMap.put("sysJyh", NewMainActivity.loginBean.getUsername());
        //发布id
        stringStringHashMap.put("infoId", String.valueOf(bean.getPkId()));
        //是否点赞1是   2否
        stringStringHashMap.put("isPraise", like);
       // Local time is formatted with the pattern "yyyy-MM-dd HH:mm:ss".
       stringStringHashMap.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));


        Tools.showLoadingDialog(HousingDetailActivity.this);

        VolleyUtil.RequestPost("https://api.housing-service.example/intellmanagerV2.0/pm/sell/praise/update", stringStringHashMap, new VolleyListenerInterface(HousingDetailActivity.this) {


            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();


                Gson gson = new Gson();
                // Parsed as a raw JBaseBean, since only the code is read.
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean mBean = gson.fromJson(result, type);
                if (mBean != null) {

                    if (mBean.getCode() == 200) {

                        // The branch is chosen from the bean's state at reply time. That state
                        // matches the like argument because both come from the same isPraise.
                        if(bean.getIsPraise()!=1){
                            T.showShort(UbiApplication.getContext(), "点赞成功!");
                            bean.setIsPraise(1);
                            bean.setSumPraise(bean.getSumPraise()+1);
                            tv_make_like_count.setText(""+bean.getSumPraise());


                        }
                        else {
                            T.showShort(UbiApplication.getContext(), "取消点赞成功!");
                            bean.setIsPraise(2);
                            bean.setSumPraise(bean.getSumPraise()-1);
                            tv_make_like_count.setText(""+bean.getSumPraise());


                        }
                        setUp();



                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                //异常
                Tools.hideLoadingDialog();

            }
        });
    }
    /**
     * Opens a text-input popup. Null or empty text is dropped; any other text goes to makeComment
     * for this post. The local window shadows the unused field of the same name.
     */
    private void initSaySomeThingsWindow(HousingMainBean bean) {

        SendMsgPopupWindow window = new SendMsgPopupWindow(HousingDetailActivity.this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String data1) {
                if (data1 == null || data1.isEmpty()) {
                    return;
                }
                makeComment(data1,bean);

            }
        });
        // ly_item is the anchor view, and the popup sits at the bottom center of the window.
        window.showAtLocation((View) findViewById(R.id.ly_item), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }


    private void makeComment(String data1,HousingMainBean bean) {

        // A nickname stored on this device is preferred. If there is none, the logged-in
        // username is sent as the commenter name.
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");

        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        //房屋发布id
        stringStringHashMap.put("infoId", String.valueOf(bean.getPkId()));
        //登录人
        stringStringHashMap.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        if(personInfo!=null){
            stringStringHashMap.put("fromSysName", personInfo.getNickname());

        }
        else{
            stringStringHashMap.put("fromSysName", NewMainActivity.loginBean.getUsername());

        }
        //评论
        stringStringHashMap.put("commentInfo", data1);
        //gmtCreate
        stringStringHashMap.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));



        Tools.showLoadingDialog(HousingDetailActivity.this);

        VolleyUtil.RequestPost("https://api.housing-service.example/intellmanagerV2.0/pm/sell/comment/save", stringStringHashMap, new VolleyListenerInterface(HousingDetailActivity.this) {


            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();


                Gson gson = new Gson();
                // Here the reply's data is typed as a list of comments, unlike the like and delete
                // replies.
                Type type = new TypeToken<JBaseBean<List<HousingMainBean.CommentBean>>>() {
                }.getType();
                JBaseBean<List<HousingMainBean.CommentBean>> mBean = gson.fromJson(result, type);
                if (mBean != null) {

                    if (mBean.getCode() == 200) {

                        // The server's list replaces the adapter contents instead of appending one
                        // item, so the list matches what the server returns.
                        adapter.setData(mBean.getData());


                        // The count is increased locally rather than taken from the list size. For
                        // example, sumComment 3 becomes 4 in both labels.
                        int len = bean.getSumComment() + 1;
                        bean.setSumComment(len);
                        iv_comment_count.setText("" + len);
                        iv_second_comment_count.setText("" + len);
                        setUp();

                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                //异常
                Tools.hideLoadingDialog();

            }
        });
    }

    /**
     * Sends the comment's pkId with the logged-in username. On code 200 the same CommentBean
     * object is removed from the adapter and sumComment drops by one; for example, 4 becomes 3 in
     * both labels.
     */
    private void deleteComment(HousingMainBean.CommentBean dBean) {


        HashMap<String, String> stringStringHashMap = new HashMap<String, String>();
        //评论ID
        stringStringHashMap.put("pkId", String.valueOf(dBean.getPkId()));
        //登录人
        stringStringHashMap.put("sysJyh", NewMainActivity.loginBean.getUsername());



        Tools.showLoadingDialog(HousingDetailActivity.this);

        VolleyUtil.RequestPost("https://api.housing-service.example/intellmanagerV2.0/pm/sell/comment/remove", stringStringHashMap, new VolleyListenerInterface(HousingDetailActivity.this) {


            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();


                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean mBean = gson.fromJson(result, type);
                if (mBean != null) {

                    if (mBean.getCode() == 200) {

                        adapter.deleteItem(dBean);

                        int len = bean.getSumComment() - 1;
                        bean.setSumComment(len);
                        iv_comment_count.setText("" + len);
                        iv_second_comment_count.setText("" + len);
                        setUp();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                //异常
                Tools.hideLoadingDialog();

            }
        });
    }



    /**
     * Sends an implicit broadcast with action "update_mine_page" and no extras after each
     * successful like, comment or deletion.
     */
    private void setUp() {
        Intent intent = new Intent();
        intent.setAction("update_mine_page");
        sendBroadcast(intent);
    }

    /**
     * Only iv_call_icon is handled. It passes the poster's sysJyh as "callNum" to
     * KeyBoardActivity.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.iv_call_icon:
                Intent intent = new Intent(this, KeyBoardActivity.class).setFlags(1);
                //房主电话
                intent.putExtra("callNum", bean.getSysJyh());
                startActivity(intent);

                break;
        }
    }
}
