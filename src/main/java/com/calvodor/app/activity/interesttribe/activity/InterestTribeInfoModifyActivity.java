/*
 * Lets the user edit an existing tribe's title, description, visibility range and head image, and
 * then posts the changes to the server. onCreate builds the views and fills them from the "bean"
 * extra, while the "pkId" extra names the tribe to update. Choosing an image opens the Matisse
 * picker, and its result is uploaded at once; the returned URL is stored in urlString for the
 * later submit. Submit checks the two text fields and posts the form. On a 200 code it broadcasts
 * "update_mine_page", returns the range to the caller and closes.
 */
package com.calvodor.app.activity.interesttribe.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeInfoBean;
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
 * 修改部落信息的录入
 */
public class InterestTribeInfoModifyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_choose_head;
    private EditText ed_title_name;
    private EditText ed_describe;
    private TextView tv_range;

    /**
     * Tribe as passed in by the caller. It is only read to fill the form and is never written
     * back.
     */
    private InterestTribeInfoBean bean;

    /**
     * Identifier sent as "pkId" in the update request, taken from the intent as it is.
     */
    private String pkId;

    private TextView btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the create-tribe layout. initView must run before initData, because initData
        // writes into the views that initView looks up.
        setContentView(R.layout.activity_interest_tribe_create);
        initView();
        initData();
    }

    private void initView() {
        // These header fields are not declared here and are inherited from BaseActivity.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTitle.setText("修改部落信息");

        iv_choose_head = (ImageView) findViewById(R.id.iv_choose_head);
        ed_title_name = (EditText) findViewById(R.id.ed_title_name);
        ed_describe = (EditText) findViewById(R.id.ed_describe);
        tv_range = (TextView) findViewById(R.id.tv_range);
        btn_submit = (TextView) findViewById(R.id.btn_submit);

        iv_choose_head.setOnClickListener(this);
        tv_range.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        bean = (InterestTribeInfoBean) getIntent().getSerializableExtra("bean");
        pkId = getIntent().getStringExtra("pkId");
        if (bean != null) {
            if (bean.getItName() != null) {
                ed_title_name.setText(bean.getItName());
            }
            if (bean.getDescDetail() != null) {
                ed_describe.setText(bean.getDescDetail());
            }
            // isRange 0 shows "全公开" and 1 shows "当前小区". Any other value keeps the layout's default
            // text, which submitData then sends as range "1" because it only matches "全公开".
            if (bean.getIsRange() == 0) {
                tv_range.setText("全公开");
            } else if (bean.getIsRange() == 1) {
                tv_range.setText("当前小区");
            }
            if (bean.getHeadImage() != null) {
                // Glide shows the placeholder until the remote image loads. This URL is not copied
                // into urlString, so an unchanged image is not part of the update.
                Glide.with(this)
                        .load(bean.getHeadImage())
                        .placeholder(R.mipmap.jy_xb_cj_2) // 设置占位图
                        .into(iv_choose_head);
            }
        }
        // The shared layout's button is relabelled so it reads as an edit rather than a create.
        btn_submit.setText("修改");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_head:
                chooseHeadImg();
                break;
            case R.id.tv_range:
                showPickDialog();
                break;
            case R.id.btn_submit:
                // Only the title and description are required; the image and range may be left as
                // they are. TextUtils.isEmpty does not trim, so whitespace-only text passes here,
                // although submitData trims it before sending.
                if (TextUtils.isEmpty(ed_title_name.getText())) {
                    T.showShort(UbiApplication.getContext(), "请先填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(ed_describe.getText())) {
                    T.showShort(UbiApplication.getContext(), "请先填写部落描述!");
                    return;
                }
                submitData();
                break;
        }
    }

    /**
     * 选择头像
     */
    private void chooseHeadImg() {
        // Request code 2 must match the check in onActivityResult. Only one item can be picked, so
        // only the first returned Uri is ever used. Camera capture writes through the
        // "com.calvodor.fileprovider" authority.
        Matisse.from(this)
                .choose(MimeType.allOf())
                .countable(true)
                .maxSelectable(1)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.calvodor.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseStyle)
                .imageEngine(new GlideEngine())
                .forResult(2);
    }

    /**
     * 选择 全公开 当前小区
     */
    private void showPickDialog() {
        // The range picker only opens when loginParams has entries; otherwise the tap does
        // nothing.
        if (NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0) {
            return;
        }
        BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
        List<String> mLists = new ArrayList<>();
        mLists.add("全公开");
        mLists.add("当前小区");
        pickerDialog.setDisplayedValues(mLists);
        pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {

            }

            @Override
            public void onConfirmClick(DialogInterface dialog, int num, String displayValue) {
                // displayValue is one of the two strings added above, so submitData's text
                // comparison maps it back to "0" or "1".
                tv_range.setText(displayValue);
            }
        });
        pickerDialog.show();
    }

    /**
     * Picker result; the whole list is handed to the upload request, and element 0 is used for the
     * preview.
     */
    private List<Uri> pathString;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 pairs with forResult(2). A cancelled pick leaves both the preview and urlString
        // as they were.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            pathString = Matisse.obtainResult(data);
            if (pathString != null && pathString.size() > 0) {
                // The preview changes before the upload finishes. If the upload fails, the preview
                // still shows the new picture while urlString keeps whatever it held before.
                iv_choose_head.setImageURI(pathString.get(0));
                upFile();
            }
        }
    }

    private void upFile() {
        HashMap<String, String> uploadParams = new HashMap<>();
        // Both upload callbacks hide this loading dialog.
        Tools.showLoadingDialog(InterestTribeInfoModifyActivity.this);
        VolleyUtil.uploadRequest(
                InterestTribeInfoModifyActivity.this,
                "https://www.tribe-server.example/intellmanagerV2.0/upload/file",
                pathString,
                "imgFile",
                uploadParams,
                new VolleyListenerInterface(InterestTribeInfoModifyActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<String>>() {
                        }.getType();
                        // The reply's data string is taken as the uploaded image URL, but only
                        // when code is 200. Any other code is dropped without a message to the
                        // user.
                        JBaseBean<String> jBaseBean = gson.fromJson(result, type);
                        if (jBaseBean != null && jBaseBean.getCode() == 200) {
                            urlString = jBaseBean.getData();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }

    /**
     * Stays null until an upload succeeds. While it is null, submitData leaves headImage out of
     * the request.
     */
    private String urlString;

    /**
     * 提交 数据
     */
    private void submitData() {
        HashMap<String, String> paramsObj = new HashMap<>();
        paramsObj.put("pkId", pkId);
        // The range is derived from the displayed text: exactly "全公开" after trimming gives "0",
        // and anything else gives "1".
        if (tv_range.getText().toString().trim().equals("全公开")) {
            paramsObj.put("isRange", "0");
        } else {
            paramsObj.put("isRange", "1");
        }
        paramsObj.put("itName", ed_title_name.getText().toString().trim());
        paramsObj.put("descDetail", ed_describe.getText().toString().trim());
        if (urlString != null) {
            paramsObj.put("headImage", urlString);
        }

        // gmtCreate is set to the device's current time in this pattern on every update.
        paramsObj.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(InterestTribeInfoModifyActivity.this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/update", paramsObj,
                new VolleyListenerInterface(InterestTribeInfoModifyActivity.this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        // The raw JBaseBean type is enough here because only the code is read.
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean jBaseBean = gson.fromJson(result, type);

                        // A reply with any other code only closes the dialog, so the screen stays
                        // open with the user's input intact.
                        if (jBaseBean != null && jBaseBean.getCode() == 200) {
                            T.showShort(UbiApplication.getContext(), "修改成功!");
                            Intent intent = new Intent();  //通知我的页面刷新
                            intent.setAction("update_mine_page");
                            sendBroadcast(intent);

                            // RESULT_OK with the range sent ("data": "0"/"1") lets the launching
                            // screen show it before this one closes.
                            setResult(RESULT_OK, new Intent().putExtra("data", paramsObj.get("isRange")));
                            finish();
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        Tools.hideLoadingDialog();
                    }
                });
    }
}
