/*
 * Shows the detail page for one shop, passed in as the serialized "beanData" extra, and lets the
 * user call it, post a rated comment with up to 10 images, and delete comments. onCreate finds the
 * views first, then initData fills the header from the extra and fetches the full detail with
 * getInitData. That response fills dataList, which the call button and leaveMessage need before
 * they do anything. The comment popup, onActivityResult and leaveMessage share mSelected as the
 * list of images to attach, and a comment that posts successfully triggers a fresh getInitData so
 * the list reloads.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.app.Activity;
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

public class WashAreaDetailActivity extends BaseActivity implements View.OnClickListener {
    private HomeMakingBean beanData = null;
    /**
     * Shop detail from the server; it stays null until getInitData gets a 200 response, and the
     * call and comment actions check for that.
     */
    private HomeMakingDetailBean dataList;
    private TextView mAddress, mServiceType, mPhone, mIntroduce, mName;
    private ImageView mCallPhone;
    private RatingBar mDiscussPoint;
    private ImageView mToDiscuss, iv_title_img_view;
    private RecyclerView mRecycleView;
    private HomeMakingDetailAdapter adapter;
    private SendDiscussPopupWindow popupWindow;
    private RepairApplyAdapter applyAdapter;
    /**
     * Image URIs to upload with the next comment. onActivityResult appends to it, the popup's
     * delete callback removes from it by index, and leaveMessage sends it as the "file" parts.
     */
    private List<Uri> mSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);
        // Views must be bound before initData, because initData writes the name, rating and
        // picture into them straight away.
        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WashAreaDetailActivity.this.finish();
            }
        });

        mAddress = findViewById(R.id.tv_address);
        mServiceType = findViewById(R.id.tv_service_type);
        mPhone = findViewById(R.id.tv_phone_number);
        mIntroduce = findViewById(R.id.tv_introduce);
        mName = findViewById(R.id.tv_title_name);
        mCallPhone = findViewById(R.id.iv_call_icon);
        mDiscussPoint = findViewById(R.id.rb_discuss_point);
        mToDiscuss = findViewById(R.id.iv_goto_discuss);
        iv_title_img_view = findViewById(R.id.iv_title_img_view);
        mRecycleView = findViewById(R.id.ry_home_making_detail);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);//定义一个线性布局管理器
        mRecycleView.setLayoutManager(layoutManager);//设置布局管理器

        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {
        beanData = (HomeMakingBean) getIntent().getSerializableExtra("beanData");
        if (beanData != null && beanData.getShopName() != null) mName.setText(beanData.getShopName());
        // Reads beanData without the null check used on the line above, so the activity expects
        // the "beanData" extra to be present.
        mDiscussPoint.setRating(beanData.getRating());
        if (beanData.getPicture() != null) {
            Glide.with(this).load(beanData.getPicture())
                    .into(iv_title_img_view);
        }
        // The popup and adapter are created before getInitData, because its success callback calls
        // adapter.setData.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // A tap on a comment opens a confirm dialog, and only a result state of 0 goes on to
        // delete it.
        adapter = new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingDetailBean.Evaluation bean) {
                new TwoBtnDialogFrag(WashAreaDetailActivity.this, R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm), 17, new OnResultListener() {
                    @Override
                    public void onCall(int state, Object obj) {
                        if (state == 0) deleteDiscuss(bean);
                    }
                }).showDialog();
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * Sends the logged-in username and the message id to the delete endpoint. On a 200 code it
     * drops the comment from the adapter locally instead of reloading the whole detail.
     */
    private void deleteDiscuss(HomeMakingDetailBean.Evaluation bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        map.put("messageId", bean.getMessageId() + "");
        Tools.showLoadingDialog(WashAreaDetailActivity.this);
        VolleyUtil.RequestPost("https://server.example/intellmanagerV2.0/ls/merchant/deleteMessage", map, new VolleyListenerInterface(WashAreaDetailActivity.this) {
            @Override
            public void onMySuccess(String response) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(response, jsonType);
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "删除成功!");
                    adapter.delItem(bean);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the loading dialog is closed and the list stays as it was.
                Tools.hideLoadingDialog();
            }
        });

    }

    /**
     * Loads the shop detail by shopId, taken from the intent bean. On success it keeps the result
     * in dataList, fills the text fields and hands the comment list to the adapter. The name from
     * the server replaces the one taken from the intent.
     */
    private void getInitData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId", beanData.getShopId() + "");
        Tools.showLoadingDialog(WashAreaDetailActivity.this);
        VolleyUtil.RequestPost("https://server.example/intellmanagerV2.0/ls/merchant/info", map, new VolleyListenerInterface(WashAreaDetailActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean<HomeMakingDetailBean>>() {
                }.getType();
                JBaseBean<HomeMakingDetailBean> jsonBean2 = gson.fromJson(result, jsonType);
                // A parsed response with a code other than 200 leaves the fields unchanged and
                // shows no message.
                if (jsonBean2 != null && jsonBean2.getCode() == 200) {
                    dataList = jsonBean2.getData();
                    mAddress.setText(dataList.getAddress());
                    mServiceType.setText(dataList.getSubdivide());
                    mPhone.setText(dataList.getPhone());
                    mIntroduce.setText(dataList.getIntro());
                    mName.setText(dataList.getShopName());
                    adapter.setData(dataList.getMessages());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // The error path writes placeholder text into four fields but not the name, so the
                // name from the intent stays visible.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_call_icon://拨打电话
                // The dial screen needs the shop's systemJyh, which only exists after the detail
                // has loaded.
                if (dataList == null) break;
                Intent phonesIntent = new Intent(WashAreaDetailActivity.this, KeyBoardActivity.class).setFlags(1);
                phonesIntent.putExtra("callNum", dataList.getSystemJyh());
                startActivity(phonesIntent);
                break;
            case R.id.iv_goto_discuss://去评论
                if (popupWindow != null) {
                    // The comment popup is anchored to the list view and shown at the bottom
                    // centre of the window.
                    popupWindow.showAtLocation((View) findViewById(R.id.ry_home_making_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.head_rightext:
                Intent intent = new Intent(this, HomeMakingMyRequireActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * The popup returns the typed text through onItemClick. Its onDelItem index must match the
     * order of mSelected, because the URI is removed at that same position.
     */
    private void initPopupWindow() {
        popupWindow = new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String content) {
                leaveMessage(content);
            }

            @Override
            public void onDelItem(int position) {
                mSelected.remove(position);
            }
        });
    }

    /**
     * Submits a comment as a multipart upload. The fields are sender username, content, recipient
     * systemJyh, shopId, the popup's star rating, and isAnonymous as "1" or "0" from its checkbox.
     * The selected images go in the "file" parts.
     */
    private void leaveMessage(String content) {
        if (dataList == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        map.put("content", content);
        map.put("toSystemJyh", dataList.getSystemJyh());
        map.put("shopId", beanData.getShopId() + "");
        map.put("rating", popupWindow.getPoint() + "");
        if (popupWindow.getIsCheck()) map.put("isAnonymous", "1");
        else map.put("isAnonymous", "0");

        Tools.showLoadingDialog(WashAreaDetailActivity.this);
        VolleyUtil.uploadRequest(WashAreaDetailActivity.this, "https://server.example/intellmanagerV2.0/ls/merchant/message", mSelected, "file", map, new VolleyListenerInterface(WashAreaDetailActivity.this) {
            @Override
            public void onMySuccess(String response) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(response, jsonType);
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "评论成功!");
                    // Reloading the detail after a 200 response makes the new comment show up in
                    // the list.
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
        // Only the image-picker result under request code 100 with RESULT_OK is handled here.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // A null or empty selection is replaced with a fresh list before the new URIs are
            // appended.
            if (mSelected == null || mSelected.size() <= 0) mSelected = new ArrayList<>();
            for (Uri uri : result) {
                // Caps the selection at 10. For example, with 8 already chosen and 5 picked, only
                // the first 2 new URIs are added, for a total of 10.
                if (mSelected.size() < 10)
                    mSelected.add(uri);
            }
            // Pushes the updated selection back into the popup so its previews match mSelected.
            popupWindow.upAdapterData(mSelected);
        }
    }

}
