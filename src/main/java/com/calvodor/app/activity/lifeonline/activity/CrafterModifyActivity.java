/*
 * Edits an existing post that arrives serialized in the "bean" extra. The form is prefilled from
 * that bean. Images picked with Matisse are uploaded as one batch as soon as the selection
 * changes, and the string the server returns is kept in urlString. The range comes back from
 * CommunityDynamicRangeActivity (request 101, result 100), and the category comes from a bottom
 * picker. Submitting checks the title and the description, disables the button and posts the
 * update. On success it broadcasts "update_mine_page" so the list screen reloads, then finishes.
 * On failure it re-enables the button.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.CommunityDynamicRangeActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.lifeonline.bean.CrafterMainBean;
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

public class CrafterModifyActivity extends BaseActivity implements View.OnClickListener {

    private EditText mTitle;    // 标题
    private EditText mContent;  // 描述
    private RecyclerView gridView;        //图
    private LinearLayout mType;         // 分类
    private LinearLayout mReleaseRange;         // 选择分享的范围

    private TextView mName;     //分类
    private TextView mReleaseStatus;     //发布范围
    private TextView mRelease;      // 发布
    /**
     * Images picked during this session, in pick order. The list is capped at 10 in
     * onActivityResult and uploaded in full on every change.
     */
    private List<Uri> mSelected;

    private String xqId;
    /**
     * Data string from the last successful upload. While it is null, no "picture" field goes into
     * the update request.
     */
    private String urlString = null;    //上传返回值
    private CommonImgListAdapter applyAdapter;
    /**
     * "1" is shown as the chosen-range label and any other value as the public label. Starts as
     * "0" and is replaced by the post's isRange, or later by the range screen's result.
     */
    private String housingRange = "0";
    /**
     * housingType starts as the edited post's type; the picker replaces it.
     */
    private int housingType;

    /**
     * Required: initView reads it straight away, so the activity cannot open without the "bean"
     * extra.
     */
    private CrafterMainBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crafter_add);
        // The bean must be loaded before initView, which fills the form from it.
        bean = (CrafterMainBean) getIntent().getSerializableExtra("bean");
        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headRigh = findViewById(R.id.head_righ);
        headRighimg = findViewById(R.id.head_righimg);
        headTitle = findViewById(R.id.head_title);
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
        mTitle = findViewById(R.id.tv_title);
        mContent = findViewById(R.id.tv_content);
        mRelease = findViewById(R.id.btn_release);
        mName = findViewById(R.id.tv_housing_type_name);
        mReleaseStatus = findViewById(R.id.tv_release_status);
        mType = findViewById(R.id.ly_housing_type);
        mReleaseRange = findViewById(R.id.release_range);
        mType.setOnClickListener(this);
        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        mRelease.setText("修改");
        // 添加图片
        gridView = findViewById(R.id.gv_add_picture);
        mSelected = new ArrayList<>();
        // Thumbnails sit in a four-column grid.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                // Every removal re-uploads the whole remaining list, and urlString is cleared until
                // the new upload's result replaces it.
                mSelected.remove(position);
                urlString = null;
                upFile();
            }

            @Override
            public void addImg() {
                // Opens the Matisse picker with up to 5 items per pick and camera capture through
                // the app's file provider. The result returns to onActivityResult with request
                // code 2.
                Matisse.from(CrafterModifyActivity.this)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(2);
            }
        });
        gridView.setAdapter(applyAdapter);

        if (bean.getDescDetail() != null) {
            mContent.setText(bean.getDescDetail());
        }

        if (bean.getTitle() != null) {
            mTitle.setText(bean.getTitle());
        }
        // Picker positions double as type ids, so typeId 1 gets the second picker label. Any other
        // id keeps the label from the layout.
        housingType = bean.getTypeId();
        if (housingType == 1) {
            mName.setText("求助");
        }
        if (bean.getIsRange() != null) {
            housingRange = bean.getIsRange();
            mReleaseStatus.setText(housingRange.equals("1") ? "选定范围" : "公开");
        }
    }

    private void initData() {
        xqId = getIntent().getStringExtra("xqId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are added only while fewer than 10 images are held. For example, with 8 held
        // and 5 picked, 2 are added. The whole list is then shown and uploaded again.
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
            applyAdapter.setList(mSelected);
            upFile();
        }
        // The range screen replies with result code 100 and a "data" extra. "1" means a chosen
        // range, and any other non-null value means public.
        if (requestCode == 101 && resultCode == 100) {
            if (data.getStringExtra("data") != null) {
                if (data.getStringExtra("data").equals("1")) {
                    mReleaseStatus.setText("选定范围");
                } else {
                    mReleaseStatus.setText("公开");
                }
                housingRange = data.getStringExtra("data");
            }
        }
    }

    private void upFile() {
        HashMap<String, String> params = new HashMap<>();
        Tools.showLoadingDialog(this);
        // Sends every held image under the field name "imgFile" in a single request. A submit made
        // before this reply arrives uses whatever urlString held at that moment.
        VolleyUtil.uploadRequest(this, "https://www.craftsman-service.example/intellmanagerV2.0/upload/file", mSelected, "imgFile", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                final Type type = new TypeToken<JBaseBean<String>>() {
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_range:
                Intent intent = new Intent(CrafterModifyActivity.this, CommunityDynamicRangeActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.ly_housing_type:
                showPickDialog();
                break;
            case R.id.btn_release:
                //判空
                if (TextUtils.isEmpty(mTitle.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText())) {
                    T.showShort(UbiApplication.getContext(), "请进行具体表述!");
                    return;
                }
                // 发布
                mRelease.setEnabled(false);
                submitDate();
                break;
        }
    }

    private void showPickDialog() {
        final BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(CrafterModifyActivity.this);
        List<String> mLists = new ArrayList<>();
        mLists.add("能工巧匠");
        mLists.add("求助");
        pickerDialog.setDisplayedValues(mLists);
        pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
            }

            @Override
            public void onConfirmClick(DialogInterface dialog, int position, String displayedValue) {
                mName.setText(displayedValue);
                housingType = position;
            }
        });
        pickerDialog.show();
    }

    private void submitDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        // pkId from the passed bean tells the server which post to overwrite.
        params.put("pkId", "" + bean.getPkId());
        params.put("descDetail", mContent.getText().toString().trim());
        // The picture is only included once an upload has succeeded since the last image change.
        if (urlString != null) {
            params.put("picture", urlString);
        }
        params.put("isRange", housingRange);
        params.put("typeId", "" + housingType);
        params.put("title", mTitle.getText().toString().trim());
        params.put("gmtModified", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.craftsman-service.example/intellmanagerV2.0/craftsman/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                final Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean baseBean = gson.fromJson(result, type);
                if (baseBean != null && baseBean.getCode() == 200) {
                    T.showShort(UbiApplication.getContext(), "修改成功!");
                    Intent intent = new Intent();
                    // The broadcast makes CrafterMineActivity reload its list before this screen
                    // closes.
                    intent.setAction("update_mine_page");
                    sendBroadcast(intent);
                    finish();
                } else {
                    // A null parse or a code other than 200 enables the button again so the user
                    // can retry.
                    mRelease.setEnabled(true);
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                mRelease.setEnabled(true);
                Tools.hideLoadingDialog();
            }
        });
    }
}
