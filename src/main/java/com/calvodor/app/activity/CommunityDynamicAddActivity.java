/*
 * Composes and publishes a new community post made of text, optional images and a visibility
 * range. Images are chosen with Matisse (request 2) and added to mSelected, up to 10 in total, and
 * each change to that list uploads the whole list again through upFile, whose reply string becomes
 * urlString. The range is chosen in CommunityDynamicRangeActivity (request 101), which sets
 * rangeId and isRange. submitDate posts everything and, on code 200, sets RESULT_OK and finishes,
 * which is how the feed screen learns to reload.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.entity.CommunityDynamicBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommunityDynamicAddActivity extends BaseActivity implements View.OnClickListener {

    private TextView mRelease;
    private EditText mDetail;
    private RecyclerView gridView;
    private CommonImgListAdapter applyAdapter;
    /**
     * Null until an upload succeeds; each successful upload replaces it, and publish leaves out
     * "picture" while it is null.
     */
    private String urlString = null;
    /**
     * Area id from the caller; used as houseId only when no range was chosen.
     */
    private String xqId;
    private String rangeId;
    /**
     * "0" goes with rangeId null, "1" with a chosen rangeId; onActivityResult always changes the
     * two together.
     */
    private String isRange = "0";
    private LinearLayout mReleaseRange;
    private TextView mReleaseStatus;
    // 图片
    private List<Uri> mSelected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_dynamic_add);
        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("发布动态");
        mDetail = findViewById(R.id.ed_detail);
        mRelease = findViewById(R.id.btn_release);
        mReleaseStatus = findViewById(R.id.tv_release_status);
        mReleaseRange = findViewById(R.id.release_range);
        mRelease.setOnClickListener(this);
        mReleaseRange.setOnClickListener(this);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);
        // Four thumbnails per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(gridLayoutManager);
        mSelected = new ArrayList<>();
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int postion) {
                // Every remaining image is uploaded again, so urlString is replaced by the result
                // for the new set; until then it is cleared.
                mSelected.remove(postion);
                urlString = null;
                upFile();
            }

            @Override
            public void addImg() {
                // Each pick allows up to 5 items, camera capture included, and the result returns
                // under request code 2; capture files are shared through the FileProvider
                // authority given here.
                Matisse.from(CommunityDynamicAddActivity.this)
                        .choose(MimeType.allOf()) // 选择 mime 的类型
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f) // 缩放比例
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())   // 加载方式
                        .forResult(2);
            }
        });
        gridView.setAdapter(applyAdapter);

    }

    private void initData() {
        // May be null when the caller passed no extra; submitDate then falls back to the first
        // area of the login data.
        xqId = getIntent().getStringExtra("xqId");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are added after the existing ones until the list holds 10; with 8 already
        // chosen and 5 picked, only the first 2 are added. The whole list is then shown and
        // uploaded again.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);

            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }

            for (Uri item : selected) {
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }

            }
            // The grid is refreshed before the upload starts, so thumbnails show even if the
            // upload fails.
            applyAdapter.setList(mSelected);

            upFile();
        }

        // The range screen answers with result code 100, not RESULT_OK; data "1" means a chosen
        // range and takes its id and name, and any other non-null value resets to public.
        if (requestCode == 101 && resultCode == 100) {
            if (data.getStringExtra("data") != null) {
                if (data.getStringExtra("data").equals("1")) {
                    rangeId = data.getStringExtra("xqId");
                    String name = data.getStringExtra("name");
                    if (name != null) {
                        mReleaseStatus.setText(name);
                    } else {
                        // Fallback label when the range screen sent no name.
                        mReleaseStatus.setText("选定范围");
                    }
                    isRange = "1";
                } else {
                    mReleaseStatus.setText("公开");
                    rangeId = null;
                    isRange = "0";
                }

            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_range: {
                //选择发布范围

                Intent intent = new Intent(CommunityDynamicAddActivity.this, CommunityDynamicRangeActivity.class);
                startActivityForResult(intent, 101);
            }
            break;
            case R.id.btn_release:

                // Only zero-length text is refused here; the text that is sent is trimmed in
                // submitDate.
                if (TextUtils.isEmpty(mDetail.getText())) {
                    T.showShort(UbiApplication.getContext(), "内容不能为空!");
                } else {
                    // The button stays disabled while the request runs, so repeat taps send
                    // nothing; it is enabled again on a non-200 reply and on a network error.
                    mRelease.setEnabled(false);
                    submitDate();
                }

                break;
        }
    }

    /**
     * houseId comes from the chosen range first, then from the caller's xqId, then from the first
     * area of loginBean; with rangeId null and xqId "7", for example, "7" is sent.
     */
    private void submitDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        //小区id 选择范围id 数组
        if (rangeId != null) {
            params.put("houseId", rangeId);
        } else if (xqId != null) {
            params.put("houseId", xqId);
        } else {
            params.put("houseId", NewMainActivity.loginBean.getParams().get(0).getXqid() + "");
        }

        params.put("descDetail", mDetail.getText().toString().trim());
        // A publish made before an upload finishes sends whatever urlString holds at that moment.
        if (urlString != null) {
            params.put("picture", urlString);
        }
        params.put("isRange", isRange);
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(CommunityDynamicAddActivity.this);
        VolleyUtil.RequestPost("https://www.community.example/intellmanagerV2.0/cd/info/save", params, new VolleyListenerInterface(CommunityDynamicAddActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<List<CommunityDynamicBean>>>() {
                }.getType();
                JBaseBean<List<CommunityDynamicBean>> baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    //发布成功
                    T.showShort(UbiApplication.getContext(), "发布成功!");
                    // RESULT_OK lets the feed screen, which started this one with request 100,
                    // reload its list.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    mRelease.setEnabled(true);
                }
            }


            @Override
            public void onMyError(VolleyError error) {
                mRelease.setEnabled(true);
                T.showShort(UbiApplication.getContext(), "发布失败!");
                Tools.hideLoadingDialog();
            }
        });
    }

    // 上传图片
    private void upFile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("imgType", "olAppPath");//文件分类
        Tools.showLoadingDialog(CommunityDynamicAddActivity.this);
        VolleyUtil.uploadRequest(CommunityDynamicAddActivity.this, "https://www.community.example/intellmanagerV2.0/upload/file", mSelected,
                "imgFile", params, new VolleyListenerInterface(CommunityDynamicAddActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<String>>() {
                        }.getType();
                        JBaseBean<String> baseBean = gson.fromJson(result, type);
                        if (baseBean != null && baseBean.getCode() == 200) {
                            urlString = baseBean.getData();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }
}
