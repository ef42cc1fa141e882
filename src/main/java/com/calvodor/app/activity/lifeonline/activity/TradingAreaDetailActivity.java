/*
 * Shows one merchant's detail screen and lets the user call the merchant, post a review with
 * images, or delete a review. The intent's "beanData" extra fills the name, rating and picture at
 * once. The shop id is then posted to the merchant info endpoint, and the reply fills the text
 * fields and the review list. Images picked in Matisse come back through onActivityResult into
 * mSelected. The review popup shows that list, and leaveMessage uploads it with the review.
 * dataList is shared state: calling and posting stay inactive until an info request has succeeded.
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

public class TradingAreaDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecycleView;
    /**
     * Merchant summary from the launching intent. Its shop id keys both the info request and every
     * new review.
     */
    private HomeMakingBean beanData = null;
    private HomeMakingDetailAdapter adapter;
    private RepairApplyAdapter applyAdapter;
    /**
     * Full merchant detail from the last successful info response. It stays null until then, and
     * the call and review actions check for that.
     */
    private HomeMakingDetailBean dataList;
    private TextView mAddress;
    private TextView mServiceType;
    private TextView mPhone;
    private TextView mIntroduce;
    private TextView mName;
    private ImageView mCallPhone;
    private RatingBar mDiscussPoint;
    private ImageView mToDiscuss;
    private ImageView iv_title_img_view;
    private SendDiscussPopupWindow popupWindow;

    /**
     * Image URIs chosen for the pending review, kept in picker order and capped at 10 in
     * onActivityResult. The popup displays this list and leaveMessage sends it as the "file" part.
     */
    private List<Uri> mSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);
        // Views must be bound before initData, which writes the name, rating and picture into them
        // straight away.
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
                TradingAreaDetailActivity.this.finish();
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
        // Both icons go through this activity's own onClick switch. The back button has its own
        // listener.
        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {
        beanData = (HomeMakingBean) getIntent().getSerializableExtra("beanData");
        if (beanData != null && beanData.getShopName() != null) {
            mName.setText(beanData.getShopName());
        }
        mDiscussPoint.setRating(beanData.getRating());
        if (beanData.getPicture() != null) {
            Glide.with(this).load(beanData.getPicture()).into(iv_title_img_view);
        }
        // The popup and adapter are built before the request is sent, so the response can hand its
        // review list to an adapter that already exists.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // Tapping a review opens a two-button confirm dialog. Only a result code of 0 from it
        // sends the delete request.
        adapter = new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingDetailBean.Evaluation bean) {
                new TwoBtnDialogFrag(TradingAreaDetailActivity.this, R.mipmap.emptydialog_bg, getResources().getString(R.string.delete_confirm), 17, new OnResultListener() {
                    @Override
                    public void onCall(int code, Object obj) {
                        if (code == 0) {
                            deleteDiscuss(bean);
                        }
                    }
                }).showDialog();
            }
        });
        mRecycleView.setAdapter(adapter);
    }

    private void deleteDiscuss(HomeMakingDetailBean.Evaluation bean) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The delete request carries the logged-in user's username and the review's message id,
        // both as strings.
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("messageId", bean.getMessageId() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.server.example/intellmanagerV2.0/ls/merchant/deleteMessage", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();

                JBaseBean dataBean = gson.fromJson(result, type);

                // Only a parsed reply with code 200 counts as success. The review is then removed
                // from the adapter locally instead of reloading the detail. Any other code only
                // closes the loading dialog, with no message.
                if (dataBean != null) {
                    if (dataBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "删除成功!");
                        adapter.delItem(bean);
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    private void getInitData() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Appending an empty string turns the numeric shop id into the string the form parameters
        // need.
        params.put("shopId", beanData.getShopId() + "");
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.server.example/intellmanagerV2.0/ls/merchant/info", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<HomeMakingDetailBean>>() {
                }.getType();

                JBaseBean<HomeMakingDetailBean> dataBean = gson.fromJson(result, type);

                if (dataBean != null) {
                    if (dataBean.getCode() == 200) {
                        // Storing the detail here enables the call and review actions, which read
                        // its system number.
                        dataList = dataBean.getData();
                        mAddress.setText(dataList.getAddress());
                        mServiceType.setText(dataList.getSubdivide());
                        mPhone.setText(dataList.getPhone());
                        mIntroduce.setText(dataList.getIntro());
                        mName.setText(dataList.getShopName());
                        // Replaces the adapter's review list with the reply's. This is also how a
                        // reload after posting a review refreshes the list.
                        adapter.setData(dataList.getMessages());
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network failure the four text fields show a failure placeholder. The name,
                // rating and picture taken from the intent are kept.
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
                Intent intent = new Intent(this, HomeMakingMyRequireActivity.class);
                this.startActivity(intent);
                break;
            case R.id.iv_call_icon:
                // The number to dial comes from the loaded detail, so taps do nothing until the
                // info request has succeeded.
                if (dataList == null) {
                    break;
                }
                Intent intentCall = new Intent(this, KeyBoardActivity.class).setFlags(1);
                intentCall.putExtra("callNum", dataList.getSystemJyh());
                this.startActivity(intentCall);
                break;
            case R.id.iv_goto_discuss:
                if (popupWindow != null) {
                    // Shown at the bottom centre of the screen with zero offset, anchored to the
                    // review list's view.
                    popupWindow.showAtLocation((View) this.findViewById(R.id.ry_home_making_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private void initPopupWindow() {
        // The popup reports two events. A submitted message is posted through leaveMessage. A
        // removed image position is removed from mSelected as well, so both lists keep the same
        // indexes.
        popupWindow = new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                leaveMessage(msg);
            }

            @Override
            public void onDelItem(int postion) {
                mSelected.remove(postion);
            }
        });
    }

    private void leaveMessage(String msg) {
        // Without loaded detail there is no recipient system number, so the review is silently
        // dropped.
        if (dataList == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("content", msg);
        params.put("toSystemJyh", dataList.getSystemJyh());
        params.put("shopId", beanData.getShopId() + "");
        // Rating and anonymity are read from the popup's current state. A checked box sends "1",
        // otherwise "0".
        params.put("rating", popupWindow.getPoint() + "");
        if (popupWindow.getIsCheck()) {
            params.put("isAnonymous", "1");
        } else {
            params.put("isAnonymous", "0");
        }
        Tools.showLoadingDialog(this);
        // Multipart upload: mSelected is passed as the images under the "file" field, alongside
        // the form parameters.
        VolleyUtil.uploadRequest(this, "https://www.server.example/intellmanagerV2.0/ls/merchant/message", mSelected, "file", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();

                JBaseBean dataBean = gson.fromJson(result, type);

                if (dataBean != null) {
                    if (dataBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "评论成功!");
                        // On success the whole detail is requested again so the new review shows
                        // up in the list.
                        getInitData();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and RESULT_OK is handled. Any other result only
        // reaches the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            final List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);

            // A null or empty list is replaced by a fresh one before new picks are appended.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            // New picks are appended to earlier ones until the list holds 10. For example, with 8
            // already selected and 4 returned, the first 2 are added and the last 2 are dropped.
            for (Uri item : selected) {
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            // Hands the merged list to the popup so its thumbnails match mSelected.
            popupWindow.upAdapterData(mSelected);
        }
    }
}
