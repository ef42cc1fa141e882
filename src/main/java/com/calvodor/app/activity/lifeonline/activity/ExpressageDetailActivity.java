/*
 * Shows one merchant's details. It first reads the list item passed in the intent under "beanData"
 * and shows its name, rating and picture. It then posts that item's shopId to the merchant info
 * endpoint and fills the address, service type, phone, intro and review list from the reply. A
 * review can be deleted after a confirm dialog, and the row is removed locally once the server
 * answers with code 200. A popup collects review text, a score, an anonymity flag and up to five
 * images; images picked in another screen come back through onActivityResult into mSelected.
 * dataList stays null until the info request succeeds, so calling and posting do nothing before
 * then.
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
import android.widget.LinearLayout;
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

/**
* 快递详情处理类
 */
public class ExpressageDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView mAddress, mServiceType, mPhone, mIntroduce, mName;
    private ImageView mCallPhone, mToDiscuss,iv_title_img_view;
    private RecyclerView mRecycleView;
    private HomeMakingDetailAdapter adapter;
    private RatingBar mDiscussPoint;
    /**
     * The list item from the caller; its shopId keys the info request and every posted review.
     */
    private HomeMakingBean beanData = null;
    /**
     * Set only by a successful info reply. Null means details have not loaded, which gates the
     * call icon and leaveMessage.
     */
    private HomeMakingDetailBean dataList;
    private SendDiscussPopupWindow popupWindow;
    private RepairApplyAdapter applyAdapter;
    /**
     * Image URIs to upload with the next review. onActivityResult appends to it up to five
     * entries, and the popup's delete callback removes entries by position, so both must index the
     * same order.
     */
    private List<Uri> mSelected =new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);
        initView();
        // Must run after initView, because initData writes into the views found there and attaches
        // the adapter to mRecycleView.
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
        mAddress = (TextView) findViewById(R.id.tv_address);
        mServiceType = (TextView) findViewById(R.id.tv_service_type);
        mPhone = (TextView) findViewById(R.id.tv_phone_number);
        mIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mName = (TextView) findViewById(R.id.tv_title_name);
        mCallPhone = (ImageView)findViewById(R.id.iv_call_icon);
        mDiscussPoint = (RatingBar) findViewById(R.id.rb_discuss_point);
        mToDiscuss = (ImageView) findViewById(R.id.iv_goto_discuss) ;
        iv_title_img_view = (ImageView) findViewById(R.id.iv_title_img_view);

        mRecycleView = (RecyclerView) findViewById(R.id.ry_home_making_detail);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);
        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {

        beanData = (HomeMakingBean) getIntent().getSerializableExtra("beanData");
        if(beanData != null){
            if(beanData.getShopName() != null){
                mName.setText(beanData.getShopName()) ;
            }
        }
        mDiscussPoint.setRating(beanData.getRating());
        if(beanData.getPicture() != null){
            Glide.with(this).load(beanData.getPicture()).into(iv_title_img_view);
        }
        // The popup and adapter are built before the request starts, so the reply callback and the
        // icon clicks find them already set.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // A click on a review row asks for confirmation; the review is deleted only if the dialog
        // reports code 0, and any other code is ignored.
        adapter =new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(final HomeMakingDetailBean.Evaluation bean) {
                new TwoBtnDialogFrag(ExpressageDetailActivity.this,R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm), Gravity.CENTER, new OnResultListener() {

                    @Override
                    public void onCall(int userCode, Object result) {
                        switch (userCode) {
                            case 0:// 确认删除
                                deleteDiscuss(bean);
                                break;
                            default:
                                break;
                        }
                    }

                }).showDialog();
            }
        });
        mRecycleView.setAdapter(adapter);

    }

    /**
     * Sends the logged-in username and the review's messageId. On code 200 the row is dropped from
     * the adapter without reloading; any other code or a network error only hides the loading
     * dialog.
     */
    private void deleteDiscuss(final HomeMakingDetailBean.Evaluation bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromSystemJyh",NewMainActivity.loginBean.getUsername());
        map.put("messageId",bean.getMessageId()+"");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.lifeservice.example/intellmanagerV2.0/ls/merchant/deleteMessage", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // A raw JBaseBean is enough here because only the status code is read.
                Type jsonType =  new TypeToken< JBaseBean>() {}.getType();
                JBaseBean baseBean = gson.fromJson(result, jsonType);
                if(baseBean!=null && baseBean.getCode()== 200){
                    T.showShort(UbiApplication.getContext(),"删除成功!");
                    adapter.delItem(bean);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * Runs once at start-up and again after each posted review. Each successful reply replaces the
     * adapter's review list with the server's current one.
     */
    private void getInitData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("shopId",beanData.getShopId()+"");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.lifeservice.example/intellmanagerV2.0/ls/merchant/info", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                // The TypeToken keeps the generic argument, so Gson builds a HomeMakingDetailBean
                // for the data field instead of a plain map.
                Type jsonType =  new TypeToken< JBaseBean<HomeMakingDetailBean>>() {}.getType();
                JBaseBean<HomeMakingDetailBean> baseBean = gson.fromJson(result, jsonType);
                if(baseBean!=null && baseBean.getCode()== 200){
                    dataList = baseBean.getData();
                   mAddress.setText(dataList.getAddress());
                    mServiceType.setText(dataList.getSubdivide());
                    mPhone.setText(dataList.getPhone());
                    mIntroduce.setText(dataList.getIntro());
                    // The server's shop name replaces the one taken from the intent.
                    mName.setText(dataList.getShopName());
                    adapter.setData(dataList.getMessages());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On failure every field shows a failure text, but dataList keeps its previous
                // value. On the first load it stays null, so calling and reviewing remain
                // disabled.
                mAddress.setText("获取失败");
                mServiceType.setText("获取失败");
                mPhone.setText("获取失败");
                mIntroduce.setText("获取失败");
                T.showShort(UbiApplication.getContext(),"详情获取失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_rightext:
                Intent intent = new Intent(this, HomeMakingMyRequireActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_call_icon:
                // The number to call is known only after the info request has succeeded.
                if (dataList == null) {
                    break;
                }
                Intent intent2 = new Intent(this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Passes the merchant's systemJyh, not the displayed phone text, as the number for
                // the keyboard screen.
                intent2.putExtra("callNum", dataList.getSystemJyh());
                startActivity(intent2);
                break;
            case R.id.iv_goto_discuss:
               if(popupWindow != null){
                   // showAtLocation takes the review list only as a view inside the window and
                   // places the popup at the bottom, centred horizontally.
                   popupWindow.showAtLocation((View) findViewById(R.id.ry_home_making_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
               }
                break;
        }
    }

    private void initPopupWindow() {
        // Sending text from the popup posts a review. Deleting an image in the popup removes the
        // same position from mSelected, so the upload list matches what the popup shows.
        popupWindow =new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener(){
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

    /**
     * Builds a multipart upload with the review fields and the selected images. Nothing is sent
     * until the details have loaded, since toSystemJyh comes from dataList.
     */
    private void leaveMessage(String msg) {
        if (dataList == null) {
            return;
        }
        HashMap<String,String> map = new HashMap<>();
        map.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        map.put("content",msg);
        map.put("toSystemJyh",dataList.getSystemJyh());
        map.put("shopId",beanData.getShopId()+"");
        // The score the user set in the popup goes up as the rating, converted to a string.
        map.put("rating",popupWindow.getPoint()+"");
        // The popup's checkbox is sent as "1" for an anonymous review and "0" otherwise.
        if(popupWindow.getIsCheck()){
            map.put("isAnonymous","1");
        }else{
            map.put("isAnonymous","0");
        }
        Tools.showLoadingDialog(this);
        // Each URI in mSelected is uploaded under the part name "file".
        VolleyUtil.uploadRequest(this, "https://api.lifeservice.example/intellmanagerV2.0/ls/merchant/message", mSelected, "file", map, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type jsonType =  new TypeToken< JBaseBean>() {}.getType();
                JBaseBean baseBean = gson.fromJson(result, jsonType);
                if(baseBean!=null && baseBean.getCode()== 200){
                    T.showShort(UbiApplication.getContext(),"评论成功!");
                    // Reloads the details so the new review shows up in the list.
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
        //处理选择或拍照返回
        if (requestCode == 100 && resultCode == RESULT_OK) {

                List<Uri> mSelected1 = Matisse.obtainResult(data);
                Log.d("Matisse", "mSelected: " + mSelected);
            // Starts a fresh list when none exists or it is empty, so the loop below always has a
            // list to append to.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            for (Uri item : mSelected1) {
                // New picks are appended only while fewer than five are held. For example, with 3
                // already selected and 4 new picks, the first 2 are added and the other 2 are
                // dropped.
                if (mSelected.size() < 5) { //控制可发的图片最大数
                    mSelected.add(item);
                }
            }
            // Hands the merged list to the popup so its thumbnails match what will be uploaded.
            popupWindow.upAdapterData(mSelected);

        }
    }
}
