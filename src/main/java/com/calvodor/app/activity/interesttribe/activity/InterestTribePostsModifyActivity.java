/*
 * Lets the user edit an existing tribe post that arrives as a serialized detail bean. The title,
 * description and featured checkbox start from that bean. Images picked with Matisse collect in
 * mSelected, and each change uploads the whole list; the server's returned string is kept in
 * urlString as the picture value. The range screen (request 101) sets housingRange and saveId.
 * After the title and content checks, submitDate posts all of these, keyed by the bean's pkId. On
 * code 200 it broadcasts "update_mine_page" and finishes, so a picture is only sent if its upload
 * finished before the submit tap.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.CommunityDynamicRangeActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
import com.calvodor.app.adapter.CommonImgListAdapter;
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

/**
 * The header views assigned in initView (headBack, headTitle and the rest) are not declared here,
 * so they are inherited from BaseActivity.
 */
public class InterestTribePostsModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mTitle, mContent;//标题 内容
    private TextView mRelease, mReleaseStatus;//提交 发布状态
    /**
     * The current image selection. Every upload sends the whole list, and onActivityResult stops
     * adding once it holds 10 entries.
     */
    private List<Uri> mSelected;
    private LinearLayout mReleaseRange;

    /**
     * housingRange starts at "0", so "0" is sent as isRange unless the range screen returns a
     * value. saveId, the chosen range (or the estate when public), is sent as houseId once set.
     */
    private String urlString = null, housingRange = "0", saveId = null, xqId;
    private RecyclerView gridView;
    private CheckBox cb_is_check;
    private CommonImgListAdapter applyAdapter;
    private InterestTribeDetailBean extendsBean;

    /**
     * initView has to run before initData, because initData writes into mTitle, mContent and
     * cb_is_check, which only initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_release);
        initView();
        initData();
    }


    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRigh = (LinearLayout) findViewById(R.id.head_righ);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("帖子修改");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitle = (EditText) findViewById(R.id.tv_title);
        mContent = (EditText) findViewById(R.id.tv_content);
        mRelease = (TextView) findViewById(R.id.btn_release);
        mReleaseStatus = (TextView) findViewById(R.id.tv_release_status);
        mReleaseRange = (LinearLayout) findViewById(R.id.release_range);
        cb_is_check = (CheckBox) findViewById(R.id.cb_is_check);

        mRelease.setText("修改");
        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        //配置空间
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);
        // Four thumbnails per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);
        mSelected = new ArrayList<>();


        // The callbacks act on mSelected. delImg removes from that list and uploads the rest
        // again, or clears urlString when none remain.
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                // position is used directly as an index into mSelected, so the adapter's positions
                // have to line up with this list.
                mSelected.remove(position);
                // Cleared before re-uploading so that the old server value is not submitted if the
                // new upload fails or has not returned yet.
                urlString = null;
                if (!mSelected.isEmpty()) {
                    upFile();
                }
            }

            @Override
            public void addImg() {
                // Up to 5 items per pick, with camera capture through the app's file provider
                // authority. The result comes back to onActivityResult with request code 2.
                Matisse.from(InterestTribePostsModifyActivity.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(2);
            }
        });
        gridView.setAdapter(applyAdapter);
    }

    private void initData() {
        // Both extras may be missing. Without the bean the form stays blank and submitDate refuses
        // to send.
        extendsBean = (InterestTribeDetailBean) getIntent().getSerializableExtra("bean");
        xqId = getIntent().getStringExtra("xqId");


        if (extendsBean != null) {
            if (extendsBean.getDescDetail() != null) {
                mContent.setText(extendsBean.getDescDetail());
            }
            if (extendsBean.getTitle() != null) {
                mTitle.setText(extendsBean.getTitle());
            }
            // typeId 0 checks the box. submitDate maps it back the same way (checked sends "0"),
            // so an untouched post keeps its value.
            if (extendsBean.getTypeId() == 0) {
                cb_is_check.setChecked(true);
            } else {
                cb_is_check.setChecked(false);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches forResult(2) in addImg. A cancelled pick fails the RESULT_OK
        // check and changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> obtainResult = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            // New picks are appended only while fewer than 10 are held. For example, with 8 held
            // and 5 picked, only the first 2 are added, giving 10.
            for (Uri uri : obtainResult) {
                if (mSelected.size() < 10) {
                    mSelected.add(uri);
                }
            }
            applyAdapter.setList(mSelected);

            // This uploads the whole selection, not only the new picks, so urlString is replaced
            // by the server's answer for the full list.
            upFile();
        }
        // Result code 100 from CommunityDynamicRangeActivity carries the chosen range. Any other
        // result, such as backing out, leaves the label, housingRange and saveId as they were.
        if (requestCode == 101 && resultCode == 100) {
            if (data.getStringExtra("data") != null) {
                // "1" means a chosen range, which takes its label and id from the "name" and
                // "xqId" extras. Any other value is shown as public and uses the estate id from
                // this screen's own intent.
                if (data.getStringExtra("data").equals("1")) {
                    if (data.getStringExtra("name") != null) {
                        mReleaseStatus.setText(data.getStringExtra("name"));
                    } else {
                        mReleaseStatus.setText("选定范围");
                    }
                    // If the range screen sends no id, the previous saveId is kept.
                    if (data.getStringExtra("xqId") != null) {
                        saveId = data.getStringExtra("xqId");
                    }
                } else {
                    mReleaseStatus.setText("公开");
                    //公开存入小区id
                    saveId = xqId;
                }
                housingRange = data.getStringExtra("data");
            }
        }

    }

    /**
     * 上传图片方法
     */
    private void upFile() {
        // No form fields are sent; only the files, under the "imgFile" part.
        HashMap<String, String> params = new HashMap<>();
        Tools.showLoadingDialog(InterestTribePostsModifyActivity.this);
        VolleyUtil.uploadRequest(this, "https://www.tribe-host.example/intellmanagerV2.0/upload/file", mSelected, "imgFile", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                JBaseBean<String> baseBean = gson.fromJson(result, type);
                // Only code 200 stores the result. Otherwise urlString keeps its current value,
                // which is null after a delete.
                if (baseBean != null) {
                    if (baseBean.getCode() == 200) {

                        urlString = baseBean.getData();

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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_release:
                // Title is checked before content, and the first empty one stops with a toast.
                if (TextUtils.isEmpty(mTitle.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText())) {
                    T.showShort(UbiApplication.getContext(), "请进行具体表述!");
                    return;
                }
                submitDate();

                break;
            case R.id.release_range:
                Intent intent = new Intent(this, CommunityDynamicRangeActivity.class);
                // The answer is handled in onActivityResult under request code 101.
                startActivityForResult(intent, 101);
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitDate() {
        HashMap<String, String> params = new HashMap<>();
        // The editor is identified by the username on NewMainActivity's static login bean.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());

        if (extendsBean != null) {
            // pkId selects which post the server updates.
            params.put("pkId", extendsBean.getPkId() + "");
            params.put("descDetail", mContent.getText().toString().trim());
            // picture is left out when no upload has succeeded since the last delete.
            if (urlString != null) {
                params.put("picture", urlString);
            }
            params.put("isRange", housingRange);
            if (saveId != null) {
                params.put("houseId", saveId);
            }


            if (cb_is_check.isChecked()) {
                params.put("typeId", "0");//是否精华  0是 1否
            } else {
                params.put("typeId", "1");//是否精华  0是 1否
            }

            params.put("title", mTitle.getText().toString().trim());
            // Local device time in this fixed pattern.
            params.put("gmtModified", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

            Tools.showLoadingDialog(InterestTribePostsModifyActivity.this);
            VolleyUtil.RequestPost("https://www.tribe-host.example/intellmanagerV2.0/tribe/post/update", params, new VolleyListenerInterface(this) {
                @Override
                public void onMySuccess(String result) {
                    Tools.hideLoadingDialog();

                    Gson gson = new Gson();
                    Type type = new TypeToken<JBaseBean>() {
                    }.getType();
                    JBaseBean baseBean = gson.fromJson(result, type);
                    if (baseBean != null) {
                        // Only code 200 shows success, broadcasts "update_mine_page" so registered
                        // receivers can refresh, and closes the screen. Other codes just hide the
                        // dialog and keep the form open.
                        if (baseBean.getCode() == 200) {

                            T.showShort(UbiApplication.getContext(), "修改成功!");
                            Intent intent = new Intent();
                            intent.setAction("update_mine_page");
                            sendBroadcast(intent);

                            finish();
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    Tools.hideLoadingDialog();
                }
            });


        } else {
            // Without the bean there is no pkId to update, so nothing is sent.
            T.showShort(UbiApplication.getContext(), "数据错误!");
        }


    }


}
