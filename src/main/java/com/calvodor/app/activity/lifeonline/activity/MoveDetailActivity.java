/*
 * Shows one merchant's details, starting from the HomeMakingBean passed as "beanData" and then
 * filling address, service type, phone, intro, name and the review list from the merchant info
 * service. Users can delete a review after confirming in a two-button dialog, call the merchant
 * through KeyBoardActivity, or open a popup to post a review with a rating, an anonymous flag and
 * up to 10 images. Picked images arrive in onActivityResult, build up in mSelected and are handed
 * to the popup. A successful post calls getInitData again to reload the reviews. initView must run
 * before initData, which writes to the views and creates the popup and adapter before the first
 * request.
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
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoveDetailActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecycleView;
    private HomeMakingDetailAdapter adapter;
    private RepairApplyAdapter applyAdapter;
    private ImageView mToDiscuss;//前往评论的图片
    /**
     * Set once in initData from the Intent; its shop id keys both the info request and each posted
     * review.
     */
    private HomeMakingBean beanData = null;
    /**
     * Merchant detail from the last successful info response; until then it is null, and calling
     * or posting a review does nothing.
     */
    private HomeMakingDetailBean dataList;//数据集合

    private RatingBar mDiscussPoint;//评分条
    private ImageView iv_title_img_view;//图片
    private TextView mAddress;//地址
    private TextView mServiceType;//服务类型
    private TextView mPhone;//联系方式
    private TextView mIntroduce;//简介
    private TextView mName;//名字
    private ImageView mCallPhone;//拨打电话

    /**
     * Created in initPopupWindow; besides showing the form, it supplies the rating and anonymous
     * flag read by leaveMessage.
     */
    private SendDiscussPopupWindow popupWindow;

    /**
     * Image Uris for the next review; onActivityResult caps them at 10 and the popup's delete
     * callback removes them by position.
     */
    private List<Uri> mSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);
        // initView comes first because initData writes to the views it looks up.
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
                MoveDetailActivity.this.finish();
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
        mRecycleView = (RecyclerView) findViewById(R.id.ry_home_making_detail);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);

        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {
        // Name, rating and picture come from the list screen's bean so the header fills in before
        // the detail request returns.
        beanData = (HomeMakingBean) getIntent().getSerializableExtra("beanData");
        if (beanData != null && beanData.getShopName() != null) {
            mName.setText(beanData.getShopName());
        }
        mDiscussPoint.setRating(beanData.getRating());
        if (beanData.getPicture() != null) {
            Glide.with(this)
                    .load(beanData.getPicture())
                    .into(iv_title_img_view);
        }

        // The popup and adapter are built before getInitData so its success callback can hand the
        // reviews to the adapter.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        adapter = new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingDetailBean.Evaluation bean) {
                // The dialog callback's res of 0 counts as confirmation; any other value leaves
                // the review in place.
                new TwoBtnDialogFrag(MoveDetailActivity.this, R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm), Gravity.CENTER, (res, result) -> {
                    if (res == 0) {
                        deleteDiscuss(bean);
                    }
                }).showDialog();

            }
        });
        mRecycleView.setAdapter(adapter);
    }

    /**
     * 删除评论
     *
     * @param bean 需要删除的item
     */
    private void deleteDiscuss(HomeMakingDetailBean.Evaluation bean) {
        HashMap<String, String> params = new HashMap<>();
        // The delete request carries the logged-in user's username as fromSystemJyh along with the
        // review's id.
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        // String concatenation turns the id into text, so an id of 42 is sent as "42".
        params.put("messageId", bean.getMessageId() + "");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ls/merchant/deleteMessage", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // Only on code 200 is the row removed locally with delItem, so the list matches
                // the server without fetching it again.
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
        // The shop id from the list bean is the only key; a numeric id such as 15 goes out as
        // "15".
        params.put("shopId", beanData.getShopId() + "");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0/ls/merchant/info", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<HomeMakingDetailBean>>() {
                }.getType();
                JBaseBean<HomeMakingDetailBean> baseBean = gson.fromJson(result, type);
                // On code 200 the text fields are overwritten from the response, including the
                // name first shown from beanData.
                if (baseBean != null && baseBean.getCode() == 200) {
                    dataList = baseBean.getData();
                    mAddress.setText(dataList.getAddress());
                    mServiceType.setText(dataList.getSubdivide());
                    mPhone.setText(dataList.getPhone());
                    mIntroduce.setText(dataList.getIntro());
                    mName.setText(dataList.getShopName());

                    // Reviews come in the same payload as the shop fields and replace the
                    // adapter's current items.
                    adapter.setData(dataList.getMessages());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failure puts a failure message in the four detail fields, while mName
                // keeps the name taken from beanData.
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
                Intent intent = new Intent(MoveDetailActivity.this, HomeMakingMyRequireActivity.class);
                startActivity(intent);
                break;
            // Calling needs dataList, because the number dialed is its systemJyh, which only
            // arrives with the info response; before that the tap is ignored.
            case R.id.iv_call_icon:
                //拨打电话
                if (dataList == null) break;
                Intent intentTemp = new Intent(MoveDetailActivity.this, KeyBoardActivity.class).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intentTemp.putExtra("callNum", dataList.getSystemJyh());
                startActivity(intentTemp);

                break;
            // Opens the review popup anchored to the review list, at bottom centre with no offset.
            case R.id.iv_goto_discuss:
                //弹出评论窗口
                if (popupWindow != null)
                    popupWindow.showAtLocation((View) findViewById(R.id.ry_home_making_detail),
                                               Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    private void initPopupWindow() {
        // The popup reports two events: a message to post, and removal of the image at a given
        // position.
        popupWindow = new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                //留言
                leaveMessage(msg);
            }

            @Override
            public void onDelItem(int position) {
                // Removes by index, so the popup's positions must match mSelected;
                // onActivityResult keeps them in step by passing the whole list to upAdapterData.
                mSelected.remove(position);
            }
        });

    }

    /**
     * 留言
     */

    private void leaveMessage(String msg) {
        // The recipient toSystemJyh comes from dataList, so nothing is sent until the detail has
        // loaded.
        if (dataList == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("content", msg);
        params.put("toSystemJyh", dataList.getSystemJyh());
        params.put("shopId", beanData.getShopId() + "");
        // The popup's current score is sent as text next to the message.
        params.put("rating", popupWindow.getPoint() + "");
        // The anonymous checkbox is sent as "1" when checked and "0" otherwise.
        if (popupWindow.getIsCheck()) {
            params.put("isAnonymous", "1");
        } else {
            params.put("isAnonymous", "0");
        }

        Tools.showLoadingDialog(this);
        // Sends the form fields and the selected image Uris together, with the images under the
        // part name "file".
        VolleyUtil.uploadRequest(this, "https://service.example/intellmanagerV2.0/ls/merchant/message",
                mSelected, "file", params, new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean baseBean = gson.fromJson(result, type);
                        // After code 200 the whole detail is fetched again so the new review
                        // appears in the list.
                        if (baseBean != null && baseBean.getCode() == 200) {
                            T.showShort(UbiApplication.getContext(), "评论成功!");
                            //上传完之后 刷新数据
                            getInitData();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // On failure the dialog closes, and mSelected and the popup's content are
                        // left as they were.
                        Tools.hideLoadingDialog();
                    }
                });
    }

    /**
     * 图片返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 100 and RESULT_OK are handled; Matisse.obtainResult then
        // pulls the picked Uris out of the result Intent.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            //添加图片到 mSelected
            List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // Picks that are already held are kept, so images from several picker rounds build up
            // in one list.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            for (Uri item : selected) {
                // With 8 images already held and 5 newly picked, only the first 2 are added, which
                // leaves 10; the rest are dropped silently.
                if (mSelected.size() < 10)//最多10张图片
                    mSelected.add(item);
            }
            // Passes the whole updated list so the popup's thumbnails and positions match
            // mSelected.
            popupWindow.upAdapterData(mSelected);

        }
    }
}
