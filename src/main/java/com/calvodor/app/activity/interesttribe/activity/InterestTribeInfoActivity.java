/*
 * Shows one interest tribe's detail page. It takes the tribe passed in the launching intent under
 * "bean", posts the logged-in username and the tribe's pkId to a detail endpoint, and fills the
 * head image, name, description, range label, profile-public checkbox and a four-column member
 * grid from the reply. The single action button stays disabled until that reply is applied. Its
 * label and the confirm dialog it opens depend on the reply's owner flag and on the passed-in
 * bean's join flag. Join and leave requests broadcast "update_mine_page" and close the screen when
 * the reply code is 200. The checkbox listener asks for confirmation before posting the new
 * profile setting, and uses isCheckChange to ignore change events raised when the code itself
 * flips the box back.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.PhotoPreviewDialog;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.ShowOtherOneMsgActivity;
import com.calvodor.app.activity.interesttribe.adapter.InterestTribeInfoMemberAdapter;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeBean;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeInfoBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.CommonOtherMsgBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.mine.Mine;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @Purpose:兴趣部落详情
 */
public class InterestTribeInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_club_name;//部落名称
    private TextView tv_club_describe;//部落描述
    private TextView tv_all_member;
    private TextView tv_rang;
    private CheckBox cb_is_public;
    private TextView btn_exit_club;//退出部落
    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView cv_club_headImg;//部落头像
    private LinearLayout ly_public_msg;
    private RecyclerView ry_member;
    /**
     * Read once in initData and never replaced. It supplies pkId for every request, the member
     * count label, and isJoin, where 0 means not joined and 1 means joined.
     */
    private InterestTribeBean extendsBean;//传过来的数据

    private InterestTribeInfoMemberAdapter adapter;

    /**
     * Null until the detail request succeeds and putData stores the reply. onClick and gotoModify
     * both read it.
     */
    private InterestTribeInfoBean resultBean;//返回的详情
    /**
     * Written only in onActivityResult, from the modify screen's returned "data" string.
     */
    private String housingRange = "0";//范围公开默认0全部公开1选定范围公开
    /**
     * Set to true just before a programmatic setChecked. The next onCheckedChanged clears it and
     * returns without a dialog or request.
     */
    private boolean isCheckChange = false;//程序回退checkbox状态时跳过一次监听

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_info);

        // initView must run before initData, because the detail callback writes into the views and
        // the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("部落资料");

        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        cv_club_headImg = (ImageView) findViewById(R.id.cv_club_headImg);
        tv_club_name = (TextView) findViewById(R.id.tv_club_name);
        tv_club_describe = (TextView) findViewById(R.id.tv_club_describe);
        tv_all_member = (TextView) findViewById(R.id.tv_all_member);
        tv_rang = (TextView) findViewById(R.id.tv_rang);
        cb_is_public = (CheckBox) findViewById(R.id.cb_is_public);
        btn_exit_club = (TextView) findViewById(R.id.btn_exit_club);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        ly_public_msg = (LinearLayout) findViewById(R.id.ly_public_msg);
        ry_member = (RecyclerView) findViewById(R.id.ry_member);

        iv_1.setOnClickListener(this);
        iv_2.setOnClickListener(this);
        iv_3.setOnClickListener(this);

        btn_exit_club.setOnClickListener(this);
        // Enabled only at the end of putData. A disabled view does not deliver clicks, so onClick
        // cannot run while resultBean is still null.
        btn_exit_club.setEnabled(false);

        // Four member cells per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        ry_member.setLayoutManager(manager);
        // A member whose sysJyh equals the logged-in username opens Mine. Another member with
        // isOpen 0 only gets a privacy toast. Any other member is wrapped in a CommonOtherMsgBean
        // and passed as the serializable "bean" extra.
        adapter = new InterestTribeInfoMemberAdapter(this, new InterestTribeInfoMemberAdapter.OnItemClick() {
            //点击item看个人主页
            @Override
            public void onItemClick(InterestTribeInfoBean.Member bean) {
                //如果是自己则跳转到"我的"否则跳转到他人主页
                if (bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                    startActivity(new Intent(InterestTribeInfoActivity.this, Mine.class));
                } else {
                    if (bean.getIsOpen() == 0) {
                        T.showShort(UbiApplication.getContext(), "该用户已设置个人信息保密!");
                        return;
                    } else {
                        CommonOtherMsgBean commonOtherMsgBean = new CommonOtherMsgBean();
                        commonOtherMsgBean.setBean(bean);
                        Intent intent = new Intent(InterestTribeInfoActivity.this, ShowOtherOneMsgActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", commonOtherMsgBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        ry_member.setAdapter(adapter);
    }

    private void initData() {
        extendsBean = (InterestTribeBean) getIntent().getSerializableExtra("bean");
        initInfoData();
    }

    private void initInfoData() {
        HashMap<String, String> params = new HashMap<>();
        // Every request here sends the same two fields: the logged-in username as sysJyh, and pkId
        // turned into text by the "" + concatenation.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("pkId", "" + extendsBean.getPkId());
        // The loading dialog is hidden in both the success and the error callback, so a failed
        // request does not leave it showing.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.app-server.example/intellmanagerV2.0/tribe/detail", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // InterestTribeInfoBean inside the JBaseBean envelope instead of a plain map.
                Type type = new TypeToken<JBaseBean<InterestTribeInfoBean>>() {
                }.getType();
                JBaseBean<InterestTribeInfoBean> baseBean = gson.fromJson(result, type);
                // Only a parsed reply with code 200 and a non-null data body reaches putData. Any
                // other reply, or a network error, leaves the fields empty and the action button
                // disabled.
                if (baseBean != null && baseBean.getCode() == 200) {
                    InterestTribeInfoBean dataList = baseBean.getData();
                    if (dataList != null && dataList.getDescDetail() != null) {
                        tv_club_describe.setText(dataList.getDescDetail());
                    }
                    if (dataList != null)
                        putData(dataList);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 放数据
     */
    private void putData(final InterestTribeInfoBean dataList) {
        // Stored first, so that onClick and gotoModify see this reply.
        resultBean = dataList;
        if (dataList.getHeadImage() != null) {
            Glide.with(this).load(dataList.getHeadImage()).into(cv_club_headImg);
            // The preview listener is attached only when a head image URL exists. Otherwise
            // tapping the image does nothing.
            cv_club_headImg.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    PhotoPreviewDialog dialog = new PhotoPreviewDialog(InterestTribeInfoActivity.this);
                    dialog.show(Uri.parse(dataList.getHeadImage()));
                }
            });
        }
        if (dataList.getItName() != null) {
            tv_club_name.setText(dataList.getItName());
        }
        //部落描述
        if (dataList.getDescDetail() != null) {
            tv_club_describe.setText(dataList.getDescDetail());
        }

        // An isOwner of 1 shows the three edit icons and labels the button for dissolving. For
        // anyone else, isJoin 0 gives the join label and hides the public-profile row, and isJoin
        // 1 gives the leave label. Any other isJoin value keeps the layout's own text.
        if (dataList.getIsOwner() == 1) {//部主
            iv_1.setVisibility(View.VISIBLE);
            iv_2.setVisibility(View.VISIBLE);
            iv_3.setVisibility(View.VISIBLE);

            btn_exit_club.setText("解散部落");
        } else {//部员
            //根据传过来的extendsBean中的加入变量判断是否已加入，已加入则是退出操作
            if (extendsBean.getIsJoin() == 0) {
                btn_exit_club.setText("加入");
                ly_public_msg.setVisibility(View.GONE);
            } else if (extendsBean.getIsJoin() == 1) {
                btn_exit_club.setText("退出部落");
            }
        }
        // An isRange of 0 shows the all-public label, and any other value shows the range label.
        if(dataList.getIsRange() == 0){
            tv_rang.setText("全部公开");
        }else{
            tv_rang.setText("范围公开");
        }
        // The initial checked state is set before the listener is attached below, so showing the
        // stored setting raises no confirmation dialog and no request.
        if (dataList.getIsOpen() == 0) {
            cb_is_public.setChecked(false);
        } else {
            cb_is_public.setChecked(true);
        }
        cb_is_public.setOnCheckedChangeListener(new CheckChangListener());
        // The count comes from the passed-in bean rather than the detail reply. For example,
        // memberNum 12 shows "共同爱好者 12人".
        tv_all_member.setText("共同爱好者 " + extendsBean.getMemberNum() + "人");
        if (dataList.getListUser() != null) {
            adapter.setData(dataList.getListUser());
        }

        btn_exit_club.setEnabled(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出部落
            case R.id.btn_exit_club:
                // Owners get the dissolve confirmation, then exitClub. Non-owners get the join
                // dialog when isJoin is 0, and the leave dialog otherwise. In every dialog only
                // result 0 acts; any other result just closes it.
                if (resultBean.getIsOwner() == 1) {
                    new TwoBtnDialogFrag(this, R.mipmap.emptydialog_bg, "如果您退出部落,该部落将会接撒！确定退出部落？", Gravity.CENTER, new OnResultListener() {
                        @Override
                        public void onCall(final int res, Object object) {
                            if (res == 0) {
                                exitClub();
                            }
                        }
                    }).showDialog();
                } else {
                    if (extendsBean.getIsJoin() == 0) {
                        new TwoBtnDialogFrag(this, R.mipmap.emptydialog_bg, "加入该部落，且部落内公开个人资料？", Gravity.CENTER, new OnResultListener() {
                            @Override
                            public void onCall(final int res, Object object) {
                                if (res == 0) {
                                    joinClub();
                                }
                            }
                        }).showDialog();
                    } else {
                        new TwoBtnDialogFrag(this, R.mipmap.emptydialog_bg, "确定退出部落？", Gravity.CENTER, new OnResultListener() {
                            @Override
                            public void onCall(final int res, Object object) {
                                if (res == 0) {
                                    exitClub();
                                }
                            }
                        }).showDialog();
                    }
                }
                break;
            //修改详情
            case R.id.iv_1:
            case R.id.iv_2:
            case R.id.iv_3:
                gotoModify();
                break;
        }
    }

    private void joinClub() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("pkId", "" + extendsBean.getPkId());
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.app-server.example/intellmanagerV2.0/tribe/add", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // The toast is the button's current label plus "成功!", so it names the action
                    // taken. For example, the label "加入" gives "加入成功!".
                    T.showShort(UbiApplication.getContext(), btn_exit_club.getText().toString().trim() + "成功!");

                    Intent intent = new Intent();
                    // Broadcast, then finish. A non-200 reply leaves the screen open with no
                    // message, and a network error only hides the loading dialog.
                    intent.setAction("update_mine_page");
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void exitClub() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("pkId", "" + extendsBean.getPkId());
        Tools.showLoadingDialog(this);
        // Used both for a member leaving and for the owner's dissolve confirmation. The reply is
        // handled exactly as in joinClub.
        VolleyUtil.RequestPost("https://www.app-server.example/intellmanagerV2.0/tribe/remove", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), btn_exit_club.getText().toString().trim() + "成功!");

                    Intent intent = new Intent();
                    intent.setAction("update_mine_page");
                    sendBroadcast(intent);
                    finish();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 个人资料公开设置(isOpen 1 0)
     */
    private void isOpen(boolean status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("pkId", "" + extendsBean.getPkId());
        // The box state is sent as "1" when checked and "0" when unchecked.
        if (status) {
            params.put("isOpen", "1");
        } else {
            params.put("isOpen", "0");
        }
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.app-server.example/intellmanagerV2.0/tribe/user/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // A 200 response re-enables the box. A non-200 reply re-enables it and
                    // reverts the checked state on screen.
                    cb_is_public.setEnabled(true);
                } else {
                    T.showShort(UbiApplication.getContext(), "设置失败");
                    cb_is_public.setEnabled(true);
                    // The flag is raised before the flip, so the change event it causes is
                    // swallowed instead of opening another dialog. For example, the user checks
                    // the box and confirms, the server replies with a non-200 code, the box
                    // returns to unchecked, and the listener sees the flag, clears it and returns.
                    isCheckChange = true;
                    cb_is_public.setChecked(!cb_is_public.isChecked());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the box is re-enabled and keeps the state the user chose.
                T.showShort(UbiApplication.getContext(), "设置失败");
                cb_is_public.setEnabled(true);
                Tools.hideLoadingDialog();
            }
        });
    }

    private void gotoModify() {
        Intent intent = new Intent(this, InterestTribeInfoModifyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", resultBean);
        intent.putExtras(bundle);
        intent.putExtra("pkId", "" + extendsBean.getPkId());
        // Request code 100 is the one onActivityResult matches.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Only a RESULT_OK return with a non-null "data" extra changes anything. "1" shows
                // the selected-range label, and any other string shows the full-public label. The
                // raw string is then kept in housingRange.
                if (data.getStringExtra("data") != null) {
                    if (data.getStringExtra("data").equals("1")) {
                        tv_rang.setText("选定范围");
                    } else {
                        tv_rang.setText("全公开");
                    }
                    housingRange = data.getStringExtra("data");
                }
            }
        }
    }

    /**
     * 对checkbox进行监听，有变化询问
     */
    private class CheckChangListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
            // The box stays disabled while a dialog or request is pending. It is re-enabled by
            // cancelling, by the flag path below, or by either isOpen callback.
            cb_is_public.setEnabled(false);
            if (isCheckChange) {
                isCheckChange = false;
                cb_is_public.setEnabled(true);
                return;
            }
            // b is the new checked state. Cancelling either dialog puts the box back to its
            // previous state with the flag raised, so the revert does not ask again.
            if (b) {
                new TwoBtnDialogFrag(InterestTribeInfoActivity.this, R.mipmap.emptydialog_bg, "将您的个人资料设置为公开？", Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(final int res, Object object) {
                        if (res == 0) {
                            isOpen(true);
                        } else {
                            cb_is_public.setEnabled(true);
                            isCheckChange = true;
                            // This is the flip back after the user cancels making the profile
                            // public. The flag set just above makes the listener ignore it.
                            cb_is_public.setChecked(false);
                        }
                    }
                }).showDialog();
            } else {
                new TwoBtnDialogFrag(InterestTribeInfoActivity.this, R.mipmap.emptydialog_bg, "将您的个人资料设置为保密？", Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(final int res, Object object) {
                        if (res == 0) {
                            isOpen(false);
                        } else {
                            cb_is_public.setEnabled(true);
                            isCheckChange = true;
                            cb_is_public.setChecked(true);
                        }
                    }
                }).showDialog();
            }
        }
    }
}
