/*
 * Shows the feed of community posts for one selected residential area and lets the user like,
 * delete, comment on and open posts. onCreate registers a broadcast receiver, builds the header
 * and the RecyclerView, takes the first entry of NewMainActivity.loginParams as the starting area
 * and then calls initData to load the list. The adapter's callbacks send each user action to a
 * Volley POST, whose JSON reply Gson parses into JBaseBean; a success handler changes anything
 * only when the code is 200. The whole list is fetched again after another area is picked, after a
 * comment is saved, after the add screen returns RESULT_OK for request 100, and when an
 * "update_mine_page" broadcast arrives.
 */
package com.calvodor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.CommunityDynamicAdapter;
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
 * 邻里界面
 */
public class CommunityDynamicActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Holds the rows on screen; it is filled by setList, shrunk by delItem and refreshed one row
     * at a time by setChange.
     */
    private CommunityDynamicAdapter dynamicAdapter;
    private ImageView mRelease;
    private SendMsgPopupWindow window;
    private BottomNumberPickerDialog pickerDialog;
    /**
     * Id of the area whose posts are shown, kept as a string because it is built by concatenation;
     * it goes into list requests and into the extras for child screens.
     */
    private String xqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic);
        // The receiver is registered here and unregistered in onDestroy, so each created instance
        // registers exactly once.
        registerBroadcastReceiver();
        initView();
        // This must run before initData, which sends xqId as houseId; it reads index 0, so
        // loginParams needs at least one entry when this screen opens.
        xqId = NewMainActivity.loginParams.get(0).getXqid() + "";
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setImageResource(R.mipmap.jy_dongtai_dt_sy_1);
        headRighmsg = (ImageView) findViewById(R.id.head_righmsg);
        headRighmsg.setImageResource(R.mipmap.jy_dongtai_dt_sy_2);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRighmsg.setVisibility(View.VISIBLE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(NewMainActivity.loginParams.get(0).getXqname());
        // The drawable sits to the right of the title, and the title is clickable; onClick opens
        // showPickDialog from it.
        headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.selecticon), null);
        headTitle.setOnClickListener(this);
        headBack.setOnClickListener(this);
        headRighimg.setOnClickListener(this);
        headRighmsg.setOnClickListener(this);
        mRelease = findViewById(R.id.iv_add_release);
        mRelease.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(40, true));

        // Each callback gets the clicked bean and its adapter position; the position is used only
        // when the row is refreshed after a like.
        dynamicAdapter = new CommunityDynamicAdapter(this, new CommunityDynamicAdapter.OnClickListener() {
            @Override
            public void onClickListener(CommunityDynamicBean bean, int position) {
                //本人评论  回复评论
                initSaySomeThingsWindow(bean);
            }

            @Override
            public void addLike(CommunityDynamicBean bean, int position) {
                //点赞
                if (bean.getIsPraise() != null && bean.getIsPraise().equals("1")) {
                    doGiveLike("2", bean, position);
                } else {
                    doGiveLike("1", bean, position);
                }

            }

            @Override
            public void modifyItem(CommunityDynamicBean bean, int position) {
                //修改

            }

            @Override
            public void delItem(CommunityDynamicBean bean, int position) {
                //删除item
                deleteCommunityDynamicItem(bean, position);
            }

            @Override
            public void goDetail(CommunityDynamicBean bean, int position) {
                // The detail screen gets the whole bean as a Serializable extra under "data".
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", bean);
                Intent intent = new Intent(CommunityDynamicActivity.this, CommunityDynamicDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void titleMsg(CommunityDynamicBean bean, int position) {
                // Opens the mine screen with type "1" for the poster shown in the row, passing the
                // poster's sysJyh and the current area id.
                Intent intent = new Intent(CommunityDynamicActivity.this, CommunityDynamicMineActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("jyh", bean.getSysJyh());
                intent.putExtra("xqId", xqId);
                startActivity(intent);
            }

            @Override
            public void titleImg(CommunityDynamicBean bean, int position) {
                // Same screen as the header's "mine" button but with type "2" only and no area id.
                Intent intent = new Intent(CommunityDynamicActivity.this, CommunityDynamicMineActivity.class);
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });


        recyclerView.setAdapter(dynamicAdapter);
    }

    /**
     * Asks the server to remove the post by pkId for the logged-in user; the row leaves the list
     * only after the server answers with code 200, and it is removed by bean rather than by
     * position.
     */
    private void deleteCommunityDynamicItem(CommunityDynamicBean bean, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pkId", String.valueOf(bean.getPkId()));
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/info/remove", params, new VolleyListenerInterface(CommunityDynamicActivity.this) {
            @Override
            public void onMySuccess(String result) {
                // The loading dialog is hidden on both the success and the error path.
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    dynamicAdapter.delItem(bean);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * s is the target like state, "1" for like and "2" for unlike; on success the bean takes that
     * value and the adapter redraws the row at index, so the next tap sends the opposite state.
     */
    private void doGiveLike(String s, CommunityDynamicBean bean, int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("isPraise", s);
        // gmtCreate is the device's current time, formatted as in 2024-01-31 08:05:09.
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(CommunityDynamicActivity.this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/praise/update", params, new VolleyListenerInterface(CommunityDynamicActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // Only the toast text differs between the two branches; both store s in the
                    // bean and refresh the same row.
                    if (s.equals("1")) {
                        T.showShort(UbiApplication.getContext(), "点赞成功!");
                        bean.setIsPraise("1");
                        dynamicAdapter.setChange(bean, index);
                    } else {
                        T.showShort(UbiApplication.getContext(), "取消点赞成功!");
                        bean.setIsPraise("2");
                        dynamicAdapter.setChange(bean, index);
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
     * Fetches the post list for xqId and replaces the adapter's whole list with it; on a network
     * error only a toast is shown, and the old list stays.
     */
    private void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        if (xqId != null) {
            // The id is sent as a bracketed array, so xqId "12" is sent as "[12]".
            params.put("houseId", "[" + xqId + "]");
        }
        params.put("type", "0");
        Tools.showLoadingDialog(CommunityDynamicActivity.this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/info/list", params, new VolleyListenerInterface(CommunityDynamicActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The reply is read as a JBaseBean whose data is a list of posts.
                Type type = new TypeToken<JBaseBean<List<CommunityDynamicBean>>>() {
                }.getType();
                JBaseBean<List<CommunityDynamicBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    List<CommunityDynamicBean> dataList = baseBean.getData();
                    dynamicAdapter.setList(dataList);
                }
            }


            @Override
            public void onMyError(VolleyError error) {
                T.showShort(UbiApplication.getContext(), "初始化数据失败!");
                Tools.hideLoadingDialog();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the add screen opened from the release button; it sets RESULT_OK only
        // after a successful publish, so the list is reloaded only then.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            initData();
        }
    }

    /**
     * Opens a bottom popup for comment text; null or empty input does nothing, and any other text
     * is posted by makeComment for this bean.
     */
    private void initSaySomeThingsWindow(CommunityDynamicBean bean) {
        SendMsgPopupWindow window = new SendMsgPopupWindow(this, new SendMsgPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                if (s == null || s.isEmpty()) {

                } else {
                    //执行 相关任务

                    makeComment(s, bean);
                }

            }
        });

        // The popup is placed at the bottom centre of the layout with id layout, with no offset.
        window.showAtLocation((View) findViewById(R.id.layout),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //信息评论
    private void makeComment(String string, CommunityDynamicBean bean) {
        // The nickname sent with the comment comes from the PersonalBean stored in shared
        // preferences under "personal_key".
        PersonalBean personInfo = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");
        HashMap<String, String> params = new HashMap<>();
        params.put("infoId", String.valueOf(bean.getPkId()));
        params.put("fromSysJyh", NewMainActivity.loginBean.getUsername());
        params.put("fromSysName", personInfo.getNickname());
        params.put("commentInfo", string);
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(CommunityDynamicActivity.this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/comment/save", params, new VolleyListenerInterface(CommunityDynamicActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // Only the code of the reply is checked; on 200 the whole feed is fetched again so
                // the new comment shows, and the parsed comment list is not used.
                Type type = new TypeToken<JBaseBean<List<CommunityDynamicBean.commentBean>>>() {
                }.getType();
                JBaseBean<List<CommunityDynamicBean.commentBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    initData();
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
        // All header buttons and the floating release button share this one listener.
        switch (view.getId()) {
            case R.id.head_title:
                //选择小区
                showPickDialog();
                break;
            case R.id.head_back:
                //返回
                finish();
                break;

            case R.id.head_righimg:
                //我的
                Intent intent1 = new Intent(this, CommunityDynamicMineActivity.class);
                intent1.putExtra("type", "2");
                intent1.putExtra("xqId", xqId);
                startActivity(intent1);
                break;
            case R.id.head_righmsg:
                //消息中心
                Intent intent2 = new Intent(this, CommunityDynamicNewMsgActivity.class);
                intent2.putExtra("xqId", xqId);
                startActivity(intent2);
                break;
            case R.id.iv_add_release: {
                //发布动态
                Intent intent = new Intent(this, CommunityDynamicAddActivity.class);
                intent.putExtra("xqId", xqId);
                // Request code 100 ties this launch to the reload in onActivityResult.
                startActivityForResult(intent, 100);
            }

            break;
            default:
                break;

        }
    }


    /**
     * Lists the area names in loginParams order, so the index returned on confirm points back to
     * the same loginParams entry; choosing index 1, for example, takes the title and xqId from
     * loginParams.get(1) and reloads. With loginParams null or empty no dialog opens.
     */
    private void showPickDialog() {
        if (NewMainActivity.loginParams != null && NewMainActivity.loginParams.size() > 0) {
            BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
            List<String> mLists = new ArrayList<String>();
            for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
                mLists.add(NewMainActivity.loginParams.get(i).getXqname());
            }
            pickerDialog.setDisplayedValues(mLists);
            pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {

                @Override
                public void onCancelClick(DialogInterface dialog) {

                }

                @Override
                public void onConfirmClick(DialogInterface dialog, int current, String value) {
                    // An entry with a null name leaves the title, xqId and list as they are.
                    if (NewMainActivity.loginParams.get(current).getXqname() != null) {
                        headTitle.setText(NewMainActivity.loginParams.get(current).getXqname());
                        xqId = NewMainActivity.loginParams.get(current).getXqid() + "";
                        //重新刷新
                        initData();
                    } else {

                    }

                }
            });

            pickerDialog.show();
        } else {

        }

    }

    /**
     * 刷新界面
     */
    public void registerBroadcastReceiver() {
        // Another screen can send the action "update_mine_page" to make this feed reload.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("update_mine_page");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Set when the field is initialised, before onCreate runs, so registerBroadcastReceiver never
     * registers a null receiver.
     */
    private android.content.BroadcastReceiver mBroadcastReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the one registered action leads to initData.
            if (action.equals("update_mine_page")) {
                initData();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }


}
