/*
 * Shows the craftsman list for one community, given by the xqId extra, and lets the user praise or
 * unpraise a post, comment on it, and open the detail, publisher, message and add pages. onCreate
 * builds the header and RecyclerView, reads xqId, creates the adapter, loads the list, and
 * registers a receiver that reloads the list on an update_mine_page broadcast until onDestroy
 * removes it. Every request sends the logged-in username from NewMainActivity.loginBean, shows a
 * loading dialog, and hides it in both the success and error callbacks. A successful praise
 * changes one row through the adapter; a successful comment reloads the whole list.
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
import java.util.Map;

/**
 * 能工巧匠首页
 */
public class CrafterActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private CrafterAdapter adapter;

    private ImageView mRelease;

    /**
     * Community id from the launching intent; it may be null, in which case the list request omits
     * houseId and the child pages receive a null xqId extra.
     */
    private String xqId;

    /**
     * Order matters: initView must run before initData because initAdapter attaches the adapter to
     * the RecyclerView found there, and xqId must be read before initListData puts it in the
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);

        initView();

        xqId = getIntent().getStringExtra("xqId");

        initData();

        registerBroadcastReceiver();

    }

    private void initView() {
        headBack=(LinearLayout)findViewById(R.id.head_back);
        headBacktext=(TextView)findViewById(R.id.head_backtext);
        headRighimg=(ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.jy_dongtai_dt_sy_1);
        headRighmsg=(ImageView)findViewById(R.id.head_righmsg);
        headRighmsg.setImageResource(R.mipmap.jy_dongtai_dt_sy_2);
        headTitle=(TextView) findViewById(R.id.head_title);

        headRighmsg.setVisibility(View.VISIBLE);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("能工巧匠");

        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRighimg.setOnClickListener(this);
        headRighmsg.setOnClickListener(this);

        mRelease = (ImageView) findViewById(R.id.iv_add_release);
        mRelease.setOnClickListener(this);

        //设置recyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40,true));
    }

    /**
     * Adapter first, so the list callback's adapter.setData and later praise updates never reach a
     * null adapter.
     */
    private void initData(){
        initAdapter();
        initListData();
    }

    /**
     * 获取列表数据
     */
    private void initListData(){

        Map<String, String> map=new HashMap<String, String>();
        if (xqId != null) {
            map.put("houseId",xqId);
        }
        // NewMainActivity.loginBean is read as a static field; if it is null when this runs,
        // getUsername() throws a NullPointerException.
        map.put("sysJyh", NewMainActivity.loginBean.getUsername());
        map.put("type","0");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/list", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                // Hidden before parsing, so an exception thrown while parsing still leaves the
                // dialog closed.
                Tools.hideLoadingDialog();

                Gson gson=new Gson();
                Type type=new TypeToken<JBaseBean<List<CrafterMainBean>>>(){}.getType();
                // Gson returns null for an empty response body, and any code other than 200 is
                // ignored, so in both cases the current list stays on screen with no message.
                JBaseBean<List<CrafterMainBean>> bean = gson.fromJson(result, type);
                if(bean!=null) {
                    if (bean.getCode()==200) {
                        List<CrafterMainBean> beanList = bean.getData();
                        // Passes the list as received; it is null if the response has no data
                        // field.
                        adapter.setData(beanList);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error){
                Tools.hideLoadingDialog();
            }
        });
    }

    private void initAdapter(){
        // Callbacks from list rows; each receives the row's bean and its adapter position, which
        // doGiveLike later uses to refresh that row.
        adapter = new CrafterAdapter(this, new CrafterAdapter.OnClick() {
            @Override
            public void onDetailClick(CrafterMainBean bean, int position) {
                Intent intent = new Intent(CrafterActivity.this,CrafterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void addLike(CrafterMainBean bean, int position) {
                // Toggles by current state: a praised post (isPraise 1) sends "2" to cancel, and
                // any other value, including an unset 0, sends "1" to praise.
                if (bean.getIsPraise() == 1){
                    doGiveLike("2",bean,position);//取消点赞
                }else {
                    doGiveLike("1",bean,position);//点赞
                }
            }

            @Override
            public void comment(CrafterMainBean bean, int position) {
                initSaySomeThingsWindow(bean);
            }

            @Override
            public void modifyItem(CrafterMainBean bean, int position) {

            }

            @Override
            public void delItem(CrafterMainBean bean, int position) {

            }

            @Override
            public void toApplyPage(CrafterMainBean bean, int position) {
                // Opens the same page as the header's right image, but keyed by this post's
                // publisher sysJyh instead of the logged-in user's.
                Intent intent = new Intent(CrafterActivity.this,CrafterMineActivity.class);
                intent.putExtra("xqId",xqId);
                intent.putExtra("sysJyh",bean.getSysJyh());
                startActivity(intent);
            }
        });
        //设置适配器
        recyclerView.setAdapter(adapter);
    }

    /**
     * praiseState is "1" to praise or "2" to cancel; the bean and row change only after the server
     * answers with code 200, so a failed call leaves the row as it was.
     */
    private void doGiveLike(final String praiseState,final CrafterMainBean bean,final int position){

        Map<String, String> map = new HashMap<>();
        map.put("sysJyh", NewMainActivity.loginBean.getUsername());
        map.put("infoId",String.valueOf(bean.getPkId()));
        map.put("isPraise",praiseState);
        // The timestamp goes under a different key per action: gmtModified when cancelling,
        // gmtCreate when praising.
        if (praiseState.equals("2")){
            map.put("gmtModified",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));//取消点赞
        }else {
            map.put("gmtCreate",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));//点赞
        }

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/praise/update", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson=new Gson();
                // Parsed as a raw JBaseBean because only the code is read.
                Type type=new TypeToken<JBaseBean>(){}.getType();
                JBaseBean returnBean=gson.fromJson(result, type);
                if(returnBean!=null) {
                    if (returnBean.getCode()==200) {
                        // Sets isPraise to the state just sent and redraws that one position,
                        // without reloading the list.
                        if (praiseState.equals("1")) {
                            T.showShort(UbiApplication.getContext(),"点赞成功!");
                            bean.setIsPraise(1);
                            adapter.setChange(bean, position);
                        } else {
                            T.showShort(UbiApplication.getContext(),"取消点赞成功!");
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

    //点击发言评论
    private void initSaySomeThingsWindow(final CrafterMainBean bean) {
        SendMsgPopupWindow menuWindow = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // Only null or zero-length text is dropped; a message of spaces has a length above
                // zero and is still sent.
                if (msg == null || msg.isEmpty())
                    return;

                makeComment(msg,bean);
            }

        });
        //显示窗口
        menuWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void makeComment(String msg,final CrafterMainBean bean){
        // Falls back to the commenter's own username when no saved profile is found.
        PersonalBean personalBean = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");

        Map<String, String> map = new HashMap<>();
        map.put("infoId",String.valueOf(bean.getPkId()));
        map.put("fromSysJyh",NewMainActivity.loginBean.getUsername());
        if (personalBean != null) {
            map.put("fromSysName",personalBean.getNickname());
        }else {
            map.put("fromSysName",NewMainActivity.loginBean.getUsername());
        }
        map.put("commentInfo",msg);
        map.put("gmtCreate",DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/comment/save",map,new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson=new Gson();
                Type type=new TypeToken<JBaseBean<List<CrafterMainBean.CommentBean>>>(){}.getType();
                JBaseBean<List<CrafterMainBean.CommentBean>> bean=gson.fromJson(result, type);
                if(bean!=null) {
                    // The response is typed as a comment list but only its code is used; on 200
                    // the list is fetched again, so the new comment appears through a fresh server
                    // response rather than a local insert.
                    if (bean.getCode()==200) {
                        //刷新列表
                        initListData();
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
    public void onClick(View v) {
        // Each case starts another page with extras from this screen; the two header images pass
        // the logged-in username as sysJyh, while the add button passes only xqId.
        switch (v.getId()) {
            case R.id.head_back: //返回键
                finish();
                break;
            case R.id.head_righimg: //我的发布
                Intent intent1 = new Intent(CrafterActivity.this, CrafterMineActivity.class);
                intent1.putExtra("xqId",xqId);
                intent1.putExtra("sysJyh",NewMainActivity.loginBean.getUsername());
                startActivity(intent1);
                break;
            case R.id.head_righmsg: //消息
                Intent intent2 = new Intent(CrafterActivity.this,CrafterNewMsgActivity.class);
                intent2.putExtra("xqId",xqId);
                intent2.putExtra("sysJyh",NewMainActivity.loginBean.getUsername());
                startActivity(intent2);
                break;
            case R.id.iv_add_release: //主动发布点击
                Intent intent = new Intent(CrafterActivity.this,CrafterAddActivity.class);
                intent.putExtra("xqId",xqId);
                startActivity(intent);
                break;
        }
    }

    //注册广播
    public void registerBroadcastReceiver(){
        IntentFilter myIntentFilter=new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        //注册广播
        registerReceiver(mBroadcastReceiver,myIntentFilter);
    }

    /**
     * Created along with the activity, so it already exists when registerBroadcastReceiver runs in
     * onCreate.
     */
    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only this action, so the check mirrors it; a match re-runs the
            // full list request with its loading dialog.
            if(intent.getAction().equals("update_mine_page")){
                initListData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching a destroyed activity and calling
        // initListData on it.
        if(mBroadcastReceiver!=null)
            unregisterReceiver(mBroadcastReceiver);//注销广播
    }
}
