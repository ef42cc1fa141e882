/*
 * Shows one merchant's details and its reviews, and lets the user call the merchant, delete a
 * review or post a new one. The shop bean passed in the launching intent supplies the name, rating
 * and shop id. The id drives a POST that fills the text fields, the review list and the shared
 * dataList. dataList then gates calling and posting, and a successful post reloads everything
 * through the same request. Images picked for a review come back through onActivityResult into
 * mSelected, are capped at ten and are uploaded with the review.
 */
package com.calvodor.app.activity;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.lifeonline.activity.HomeMakingMyRequireActivity;
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingDetailAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingDetailBean;
import com.calvodor.app.adapter.RepairApplyAdapter;
import com.calvodor.app.dialogfrag.SendDiscussPopupWindow;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.LifeOnlineMainShopsBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeOnlineMainShopsDetailActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mToDiscuss, mCallPhone;
    private RecyclerView mRecycleView;
    private RepairApplyAdapter applyAdapter;
    private HomeMakingDetailAdapter adapter;
    private RatingBar mDiscussPoint;
    private TextView mAddress, mServiceType, mPhone, mIntroduce, mName;
    /**
     * Read from the intent extra "beanData". Its shop id is sent by both the info request and the
     * review upload, so those calls need it non-null.
     */
    private LifeOnlineMainShopsBean beanData = null;
    /**
     * Despite the name, this holds a single merchant detail object, replaced on each successful
     * info request. Its systemJyh is both the call number and the review recipient.
     */
    private HomeMakingDetailBean dataList;
    private SendDiscussPopupWindow popupWindow;
    /**
     * Image URIs to upload with the next review. The list is filled from onActivityResult (at most
     * ten) and shrunk by the popup's delete callback.
     */
    private List<Uri> mSelected = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_making_detail);

        // initView must run first, because initData writes to the views and initAdapter attaches
        // the adapter to mRecycleView.
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(
                getString(com.calvodor.R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        mAddress = (TextView) findViewById(R.id.tv_address);
        mServiceType = (TextView) findViewById(R.id.tv_service_type);
        mPhone = (TextView) findViewById(R.id.tv_phone_number);
        mIntroduce = (TextView) findViewById(R.id.tv_introduce);
        mName = (TextView) findViewById(R.id.tv_title_name);
        mCallPhone = (ImageView) findViewById(R.id.iv_call_icon);
        mDiscussPoint = (RatingBar) findViewById(R.id.rb_discuss_point);
        mToDiscuss = (ImageView) findViewById(R.id.iv_goto_discuss);

        mRecycleView = (RecyclerView) findViewById(R.id.ry_home_making_detail);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(manager);

        // Only these two views route through onClick here; the back header has its own listener.
        mCallPhone.setOnClickListener(this);
        mToDiscuss.setOnClickListener(this);
    }

    private void initData() {
        beanData = (LifeOnlineMainShopsBean) getIntent().getSerializableExtra("beanData");
        // The name is shown early only when both the bean and its name are non-null; a successful
        // info request overwrites it.
        if (beanData != null && beanData.getShopName() != null) {
            mName.setText(beanData.getShopName());
        }
        mDiscussPoint.setRating(beanData.getRating());

        // The popup and adapter are created before the request starts, so the response callback
        // always has an adapter to fill and the review button has a popup to show.
        initPopupWindow();
        initAdapter();
        getInitData();
    }

    private void initAdapter() {
        // Tapping a review asks for confirmation before deleting it.
        adapter = new HomeMakingDetailAdapter(this, new HomeMakingDetailAdapter.OnItemClick() {
            @Override
            public void onItemClick(HomeMakingDetailBean.Evaluation bean) {
                new TwoBtnDialogFrag(LifeOnlineMainShopsDetailActivity.this, R.mipmap.emptydialog_bg
                        , getResources().getString(R.string.delete_confirm), Gravity.CENTER,
                        new OnResultListener() {
                            @Override
                            public void onCall(int res, Object value) {
                                // Only result 0 deletes; any other result closes the dialog and
                                // keeps the review.
                                if (res == 0) {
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
        // The sender is the logged-in user's name from NewMainActivity.loginBean, and the message
        // id is turned into a string with + "".
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("messageId", bean.getMessageId() + "");

        // The loading dialog is hidden in both callbacks, so it does not stay up after either a
        // reply or an error.
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service-host.example/intellmanagerV2.0/ls/merchant/deleteMessage", params, new VolleyListenerInterface(LifeOnlineMainShopsDetailActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                // Only code 200 counts as deleted. The review is then removed from the adapter
                // locally, without reloading the list. Any other code just hides the dialog.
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
        // The params map holds strings, so the shop id is sent as text; for example, 42 becomes
        // "42".
        params.put("shopId", beanData.getShopId() + "");

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service-host.example/intellmanagerV2.0/ls/merchant/info", params, new VolleyListenerInterface(LifeOnlineMainShopsDetailActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<HomeMakingDetailBean>>() {
                }.getType();
                // The TypeToken keeps the generic data type, so Gson builds a HomeMakingDetailBean
                // for getData rather than a plain map.
                JBaseBean<HomeMakingDetailBean> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    // dataList is filled only here. Until this request succeeds, the call button
                    // and sending a review do nothing.
                    dataList = baseBean.getData();

                    mAddress.setText(dataList.getAddress());
                    mServiceType.setText(dataList.getSubdivide());
                    mPhone.setText(dataList.getPhone());
                    mIntroduce.setText(dataList.getIntro());
                    mName.setText(dataList.getShopName());
                    // Reviews come from the same response, so the list always matches the fields
                    // above it.
                    adapter.setData(dataList.getMessages());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // On a network error the four fields show a failure text, and the name keeps
                // whatever initData set. A reply with a code other than 200 changes nothing on
                // screen.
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
                startActivity(intent);
                break;
            case R.id.iv_call_icon:
                if (dataList == null) {
                    break;
                }
                // The call screen receives the merchant's systemJyh as "callNum". setFlags
                // replaces all intent flags with the value 1.
                Intent callIntent = (new Intent(this, KeyBoardActivity.class)).setFlags(1);
                callIntent.putExtra("callNum", dataList.getSystemJyh());
                startActivity(callIntent);
                break;
            case R.id.iv_goto_discuss:
                if (popupWindow != null) {
                    // The popup is anchored to the review list's window and opens at the bottom
                    // centre.
                    popupWindow.showAtLocation((View) findViewById(R.id.ry_home_making_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;

            default:
                break;
        }
    }


    private void initPopupWindow() {
        // The popup reports two events: a finished message, which is posted, and the removal of an
        // image by position.
        popupWindow = new SendDiscussPopupWindow(this, new SendDiscussPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                leaveMessage(msg);
            }

            @Override
            public void onDelItem(int postion) {
                // The position is used directly as an index into mSelected, so it must follow the
                // order of the list last handed over through upAdapterData.
                mSelected.remove(postion);
            }
        });
    }

    private void leaveMessage(String msg) {
        if (dataList == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("fromSystemJyh", NewMainActivity.loginBean.getUsername());
        params.put("content", msg);
        params.put("toSystemJyh", dataList.getSystemJyh());
        params.put("shopId", beanData.getShopId() + "");
        // Rating and anonymity come from the popup's current state. The checkbox maps to "1" when
        // checked and "0" otherwise.
        params.put("rating", popupWindow.getPoint() + "");
        if (popupWindow.getIsCheck()) {
            params.put("isAnonymous", 1 + "");
        } else {
            params.put("isAnonymous", 0 + "");
        }

        Tools.showLoadingDialog(this);

        // The review fields go together with the mSelected image URIs, sent under the name "file".
        // An empty list still goes through this same call.
        VolleyUtil.uploadRequest(this, "https://www.service-host.example/intellmanagerV2.0/ls/merchant/message", mSelected, "file", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean bean = gson.fromJson(result, type);
                if (bean != null && bean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "评论成功!");

                    // On success the whole detail is fetched again, so the new review and any
                    // changed fields show; this also opens a second loading dialog.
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
        // Request code 100 with RESULT_OK carries a Matisse pick, and Matisse.obtainResult returns
        // the picked URIs.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            List<Uri> selelct = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            for (int i = 0; i < selelct.size(); i++) {
                Uri item = selelct.get(i);
                // New picks are appended until ten are held. For example, with 8 held and 5
                // picked, the first 2 are added and the last 3 are dropped.
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            // The popup gets the merged list, so its thumbnails and mSelected stay in the same
            // order.
            popupWindow.upAdapterData(mSelected);
        }
    }
}
