/*
 * Collects a title, a description, a visibility range and a head image for a new tribe, then posts
 * them to the server to create it. Picking an image through Matisse (request code 2) starts an
 * upload at once, and the URL the server returns is kept in urlString. submitData will not send
 * without that URL. The submit tap checks the two text fields, disables the button and calls
 * submitData. Every return path and response in submitData enables the button again. On success it
 * broadcasts "update_mine_page" and finishes.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.dialog.BottomNumberPickerDialog;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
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
 * 兴趣部落---创建部落
 */
public class InterestTribeCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "xqId" intent extra in initData and sent as houseId; submitData stops with an
     * error toast when it is null.
     */
    private String xqId;
    /**
     * Its text decides isRange. Only the exact text "全公开" maps to "0"; anything else, including
     * the layout's initial text, maps to "1".
     */
    private TextView tv_range;

    /**
     * The Matisse result list, passed whole to the upload. maxSelectable(1) keeps it to at most
     * one entry, and entry 0 is shown as the preview.
     */
    private List<Uri> pathString;
    /**
     * Set only when the upload response has code 200, so it stays null until an upload succeeds. A
     * later failed upload leaves the last good URL in place.
     */
    private String urlString;
    private EditText ed_title_name;
    private EditText ed_describe;
    private ImageView iv_choose_head;
    private TextView btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tribe_create);

        initView();
        initData();
    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InterestTribeCreateActivity.this.finish();
            }
        });
        headTitle.setText("创建部落");

        iv_choose_head = findViewById(R.id.iv_choose_head);
        ed_title_name = findViewById(R.id.ed_title_name);
        ed_describe = findViewById(R.id.ed_describe);
        tv_range = findViewById(R.id.tv_range);
        btn_submit = findViewById(R.id.btn_submit);
        iv_choose_head.setOnClickListener(this);
        tv_range.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    private void initData() {
        xqId = getIntent().getStringExtra("xqId");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_range:
                showPickDialog();
                break;
            case R.id.iv_choose_head:
                chooseHeadImg();
                break;
            case R.id.btn_submit:
                // TextUtils.isEmpty rejects only null or zero-length text. A title of spaces
                // passes here and is then sent as an empty string after trim() in submitData.
                if (TextUtils.isEmpty(ed_title_name.getText())) {
                    T.showShort(UbiApplication.getContext(), "请先填写标题!");
                    return;
                }

                if (TextUtils.isEmpty(ed_describe.getText())) {
                    T.showShort(UbiApplication.getContext(), "请先填写部落描述!");
                    return;
                }

                // Disabling before the request stops repeat taps from sending duplicate saves;
                // submitData enables it again on every return path and in both callbacks.
                btn_submit.setEnabled(false);
                submitData();
                break;
        }
    }

    /**
     * 选择头像
     */
    private void chooseHeadImg() {
        // Opens the picker for a single item with camera capture through the named FileProvider
        // authority. The result comes back to onActivityResult under request code 2.
        Matisse.from(this)
                .choose(MimeType.allOf())
                .countable(true)
                .maxSelectable(1)

                //开启自带的拍照功能
                .capture(true)
                .captureStrategy(
                        new CaptureStrategy(true, "com.calvodor.fileprovider"))
                .gridExpectedSize(
                        getResources()
                                .getDimensionPixelSize(R.dimen.image_thumbnail_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.MatisseStyle)
                .imageEngine(new GlideEngine())
                .forResult(2);
    }

    private void showPickDialog() {
        // Without login params the tap does nothing, so the range text keeps its layout default.
        if(NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() <= 0)
            return;

        final BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
        List<String> mLists = new ArrayList<>();
        mLists.add("全公开");
        mLists.add("当前小区");
        pickerDialog.setDisplayedValues(mLists);
        pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onCancelClick(DialogInterface dialogInterface) {}

            @Override
            public void onConfirmClick(DialogInterface dialogInterface, int num, String name) {
                // name is the shown string of the picked row, for example "当前小区". submitData later
                // compares that text to pick isRange.
                tv_range.setText(name);
            }
        });
        pickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Must match the request code passed to forResult in chooseHeadImg.
            case 2:
                if (resultCode == RESULT_OK) {
                    pathString = Matisse.obtainResult(data);

                    if (pathString != null && pathString.size() > 0) {
                        iv_choose_head.setImageURI(pathString.get(0));
                        // The upload starts as soon as an image is picked, so the URL can be ready
                        // before submit. Picking again replaces pathString and uploads again.
                        upFile();
                    }
                }
                break;
        }
    }

    /**
     * 上传文件
     */
    @SuppressWarnings("unchecked")
    private void upFile() {
        // No form fields are sent, only the file under the part name "imgFile".
        HashMap<String, String> params = new HashMap<>();

        Tools.showLoadingDialog(this);
        VolleyUtil.uploadRequest(this,
                "https://www.tribe-server.example/intellmanagerV2.0/upload/file",
                pathString,
                "imgFile",
                params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        Gson gson = new Gson();
                        Type type = new TypeToken<JBaseBean<String>>() {
                        }.getType();
                        JBaseBean<String> baseBean = gson.fromJson(result, type);
                        // The response is read as JBaseBean<String>, whose data is the stored
                        // image URL. A non-200 code or an error only hides the dialog and leaves
                        // urlString unchanged.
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

    /**
     * 保存兴趣部落创作
     */
    private void submitData() {

        HashMap<String, String> params = new HashMap<>();
        // sysJyh is filled from the logged-in user's username.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        if (xqId != null)
            params.put("houseId", xqId);
        else {
            btn_submit.setEnabled(true);
            T.showShort(UbiApplication.getContext(), "数据错误!");
            return;
        }

        // Example: a range of "全公开" sends isRange=0, and "当前小区" or the untouched default sends
        // isRange=1.
        if (tv_range.getText().toString().trim().equals("全公开"))
            params.put("isRange", "0");     //全公开
        else
            params.put("isRange", "1");     //当前小区

        params.put("itName", ed_title_name.getText().toString().trim());
        params.put("descDetail", ed_describe.getText().toString().trim());

        if (urlString != null)
            params.put("headImage", urlString);
        else {
            btn_submit.setEnabled(true);
            T.showShort(UbiApplication.getContext(), "头像选择错误!");
            return;
        }
        // The creation time comes from the device clock in the given pattern.
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));    //创建时间

        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.tribe-server.example/intellmanagerV2.0/tribe/save",
                params,
                new VolleyListenerInterface(this) {
                    @Override
                    public void onMySuccess(String result) {
                        Tools.hideLoadingDialog();
                        btn_submit.setEnabled(true);
                        Gson gson = new Gson();
                        // A raw JBaseBean is enough here because only the response code is read.
                        Type type = new TypeToken<JBaseBean>() {
                        }.getType();
                        JBaseBean baseBean = gson.fromJson(result, type);
                        // A non-200 code leaves the activity open with the button enabled again
                        // and shows no message.
                        if (baseBean != null && baseBean.getCode() == 200) {
                            T.showShort(UbiApplication.getContext(), "创建成功!");
                            Intent intent = new Intent();
                            // InterestTribeDetailActivity listens for this action and reloads its
                            // post list when it receives it.
                            intent.setAction("update_mine_page");
                            sendBroadcast(intent);

                            InterestTribeCreateActivity.this.finish();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        btn_submit.setEnabled(true);
                        Tools.hideLoadingDialog();
                    }
                });
    }
}
