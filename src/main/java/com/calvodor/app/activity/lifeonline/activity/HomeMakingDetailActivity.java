/*
 * Shows one home-services shop with its customer comments, and lets the user call the shop, post a
 * rated comment with up to ten pictures, or delete a comment. onCreate binds the views, then
 * initData reads the HomeMakingBean from the launching intent, shows its name and rating, builds
 * the comment popup and list adapter, and posts the shop id to fetch full details. That reply
 * fills the text fields, header image and comment list and sets dataList, which calling and
 * commenting depend on. Pictures picked in onActivityResult go into mSelected, which the popup
 * displays and leaveMessage uploads. A successful comment fetches the details again to refresh the
 * list.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingDetailAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingBean;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingDetailBean;
import com.calvodor.app.adapter.RepairApplyAdapter;
import com.calvodor.app.dialogfrag.SendDiscussPopupWindow;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeMakingDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAddress;
    private ImageView mCallPhone;
    private TextView mName;
    private TextView mPhone;
    private TextView mIntroduce;
    private TextView mServiceType;
    private RatingBar mDiscussPoint;
    /**
     * Taken from the "beanData" intent extra. Its shop id keys both the info request and every new
     * comment.
     */
    private HomeMakingBean beanData = null;
    private RepairApplyAdapter applyAdapter;
    private RecyclerView mRecycleView;
    private ImageView mToDiscuss;
    private SendDiscussPopupWindow popupWindow;
    /**
     * Picked image URIs, capped at 10 by onActivityResult. The same list is handed to the popup
     * through upAdapterData, trimmed by its onDelItem callback, and sent as the "file" parts of a
     * comment upload.
     */
    private List<Uri> mSelected = new ArrayList<>();
    private ImageView iv_title_img_view;
    /**
     * Shows dataList's messages. A confirmed delete removes an entry here locally rather than
     * refetching.
     */
    private HomeMakingDetailAdapter adapter;
    /**
     * Stays null until the info request succeeds. The call icon and leaveMessage do nothing while
     * it is null.
     */
    private HomeMakingDetailBean dataList;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);
        // initView must run first, because initData writes into the bound views and sets the
        // adapter on mRecycleView.
        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headRigh = findViewById(R.id.head_righ);
        headRightext = findViewById(R.id.head_rightext);
        headRighimg = findViewById(R.id.head_righimg);
        headRightext.setText( "我的需求");
        headTitle = findViewById(R.id.head_title);
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText( "详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        headRightext.setOnClickListener(this);
        headRightext.setVisibility(View.GONE);
        mAddress = (TextView) findViewById(R.id.tv_address);
        mServiceType = (TextView) findViewById(R.id.tv_service_type);
        mPhone = (TextView) findViewById(R.id.tv_phone_number);
        mIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mName = (TextView) findViewById(R.id.tv_title_name);
        mCallPhone = (ImageView) findViewById(R.id.iv_call_icon);
        mDiscussPoint = findViewById(R.id.rb_discuss_point);
        iv_title_img_view = findViewById(R.id.iv_title_img_view);
        mToDiscuss = (ImageView) findViewById(R.id.iv_goto_discuss);
        mRecycleView = findViewById(R.id.ry_home_making_detail);
        // Vertical, not reversed, so comments appear in the order the server returns them.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {
        // The cast needs the extra to be a HomeMakingBean. getInitData and leaveMessage read its
        // shop id later.
        beanData = (HomeMakingBean) getIntent().getSerializableExtra("beanData");
        if (beanData != null && beanData.getShopName() != null) {
            mName.setText(beanData.getShopName());
        }
        mDiscussPoint.setRating(beanData.getRating());
        beanData.getPicture();

        // The adapter is attached before the request starts, so it already exists when the success
        // callback calls setData.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        adapter = new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick( HomeMakingDetailBean.Evaluation bean) {
                // Only result code 0 from the two-button dialog deletes the comment. Any other
                // code leaves it in place.
                new TwoBtnDialogFrag(HomeMakingDetailActivity.this, R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm), Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int code, Object result) {
                        if(code ==0){
                            deleteDiscuss(bean);

                        }
                    }

                }).showDialog();
            }
        });

        mRecycleView.setAdapter(adapter);
    }

    private void deleteDiscuss(HomeMakingDetailBean.Evaluation bean) {
        HashMap<String, String> params = new HashMap<>();
        // The deleting user is identified by the logged-in username.
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
       // 留言id
        params.put("messageId",bean.getMessageId()+"");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.homeservice.example/intellmanagerV2.0/ls/merchant/deleteMessage", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // On code 200 the row is dropped locally through delItem. On any other code, or a
                // network error, the loading dialog closes and the list stays as it was.
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "删除成功!");
                    adapter.delItem(bean);
                }

            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });


    }

    private void getInitData() {
        HashMap<String, String> params = new HashMap<>();
        // The shop id is appended to an empty string to turn it into the string form the map
        // needs.
        params.put("shopId", beanData.getShopId() + "");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.homeservice.example/intellmanagerV2.0/ls/merchant/info", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<HomeMakingDetailBean>>() {
                }.getType();
                JBaseBean<HomeMakingDetailBean> baseBean = gson.fromJson(result, type);
                // A reply whose code is not 200 closes the dialog and changes nothing, so the
                // fields keep their layout defaults and dataList stays null.
                if (baseBean != null && baseBean.getCode() == 200) {
                    dataList = baseBean.getData();
                    mAddress.setText(dataList.getAddress());
                    mServiceType.setText(dataList.getSubdivide());
                    mPhone.setText(dataList.getPhone());
                    mIntroduce.setText(dataList.getIntro());
                    mName.setText(dataList.getShopName());
                    // The placeholder is drawn until the shop image loads.
                    Glide.with(HomeMakingDetailActivity.this).load(dataList.getShopImage())
                            .placeholder(R.mipmap.home_making_company_title)
                            .into(iv_title_img_view);
                    // Replaces the whole comment list, which is also how a new comment appears
                    // after leaveMessage refetches.
                    adapter.setData(dataList.getMessages());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error only these four fields show the failure text. The name keeps
                // the value taken from the intent.
                mAddress.setText("获取失败");
                mServiceType.setText("获取失败");
                mPhone.setText("获取失败");
                mIntroduce.setText("获取失败");
                T.showShort(UbiApplication.getContext(), "详情获取失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_rightext:
                // 我的需求
                Intent myRequire = new Intent(this, HomeMakingMyRequireActivity.class);
                startActivity(myRequire);
                break;
            case R.id.iv_call_icon:
                if (dataList == null) {
                    break;
                }
                // The number passed on is the shop's systemJyh, not the phone number displayed in
                // mPhone.
                Intent intent = new Intent(this, KeyBoardActivity.class).setFlags(1);
                intent.putExtra("callNum", dataList.getSystemJyh());
                startActivity(intent);
                break;
            case R.id.iv_goto_discuss:
                if (popupWindow != null) {
                    // The popup is anchored to the comment list and shown at the bottom centre of
                    // the window.
                    popupWindow.showAtLocation((View) findViewById(R.id.ry_home_making_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

        }
    }


    private void initPopupWindow() {
        // onItemClick delivers the typed text for posting. onDelItem removes the picture at that
        // index from mSelected, whose order matches the popup's because the popup is given
        // mSelected itself.
        popupWindow = new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                leaveMessage(msg);
            }

            @Override
            public void onDelItem(int position) {
                mSelected.remove(position);
            }
        });

    }

    private void leaveMessage(String msg) {
        if (dataList == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The sender is the logged-in user and the recipient is the shop's systemJyh, so a comment
        // can only be sent after the details have loaded.
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("content", msg);
        params.put("toSystemJyh", dataList.getSystemJyh());
        params.put("shopId", beanData.getShopId() + "");
        // The star rating and the anonymity checkbox are read from the popup when the comment is
        // sent.
        params.put("rating", popupWindow.getPoint() + "");

        if (popupWindow.getIsCheck()) {
            params.put("isAnonymous", "1");
        } else {
            params.put("isAnonymous", "0");
        }
        Tools.showLoadingDialog(this);
        // A multipart upload that sends each URI in mSelected under the "file" part name, together
        // with the form fields.
        VolleyUtil.uploadRequest(this, "https://api.homeservice.example/intellmanagerV2.0/ls/merchant/message", mSelected, "file", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "评论成功!");
                    // 刷新列表
                    getInitData();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 100 and RESULT_OK are handled. Matisse.obtainResult reads
        // the picked URIs from data.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // A null or empty list is swapped for a new one. The popup is given the current
            // instance at the end, so it still shares this list.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            // keep at most 10 images
            for (Uri item : selected
            ) {
                // With 8 pictures already held and 4 picked, the first 2 are added to reach 10 and
                // the other 2 are dropped.
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            popupWindow.upAdapterData(mSelected);
        }
    }
}
