/*
 * Lets the user publish a new post in a tribe, whose bean comes in the intent; its pkId is sent as
 * the post's fkId. Images picked with Matisse collect in mSelected, and each change uploads the
 * whole list so that urlString holds the server's latest answer. The range is picked from a bottom
 * dialog that only changes the status label; submitDate reads that label back to set isRange.
 * houseId comes from saveId, or failing that from the estate id in the intent. The release button
 * is disabled on submit and enabled again on every way out of the submit path.
 */
package com.calvodor.app.activity.interesttribe.activity;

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
import android.widget.CheckBox;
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
import com.calvodor.app.activity.interesttribe.bean.InterestTribeBean;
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
 * The header views assigned in initView are not declared here, so they come from BaseActivity.
 */
public class InterestTribeReleaseActivity extends BaseActivity implements View.OnClickListener {

    private EditText mTitle, mContent;//标题 内容
    private TextView mRelease, mReleaseStatus;//提交 发布状态
    /**
     * The current image selection, capped at 10 in onActivityResult. Every upload sends the whole
     * list.
     */
    private List<Uri> mSelected;
    private LinearLayout mReleaseRange;

    /**
     * urlString holds the last successful upload answer. saveId is preferred as houseId, and xqId
     * from the intent is the fallback.
     */
    private String urlString = null, housingRange = "0", saveId = null, xqId;
    private RecyclerView gridView;
    private CheckBox cb_is_check;
    private CommonImgListAdapter applyAdapter;
    private InterestTribeBean extendsBean;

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
        headTitle.setText("帖子发布");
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

        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);

        //配置空间
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);
        mSelected = new ArrayList<>();
        // Four thumbnails per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);

        // Removing an image clears urlString and uploads the remaining list again, so urlString
        // follows the current selection. An upload is triggered even when the list is now empty.
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                mSelected.remove(position);
                urlString = null;
                upFile();
            }

            @Override
            public void addImg() {
                // Up to 5 items per pick, with camera capture through the app's file provider. The
                // result returns to onActivityResult with request code 2.
                Matisse.from(InterestTribeReleaseActivity.this)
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

        // The tribe being posted into. If it is null, submitDate shows an error instead of
        // sending.
        extendsBean = (InterestTribeBean) getIntent().getSerializableExtra("bean");
        // Fallback houseId when saveId was never set.
        xqId = getIntent().getStringExtra("xqId");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches forResult(2). A cancelled pick fails the RESULT_OK check and
        // changes nothing.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> obtainResult = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            // Picks are appended only while fewer than 10 are held. For example, with 9 held and 3
            // picked, only the first one is added.
            for (Uri uri : obtainResult) {
                if (mSelected.size() < 10) {
                    mSelected.add(uri);
                }
            }
            applyAdapter.setList(mSelected);

            // This uploads the whole selection again, so urlString reflects every image currently
            // listed.
            upFile();
        }
        // A range result (code 100) sets the label and saveId. A "1" takes the id from the "xqId"
        // extra, and any other value uses this screen's xqId.
        if (requestCode == 101 && resultCode == 100) {
            if (data.getStringExtra("data") != null) {
                if (data.getStringExtra("data").equals("1")) {
                    if (data.getStringExtra("name") != null) {
                        mReleaseStatus.setText(data.getStringExtra("name"));
                    } else {
                        mReleaseStatus.setText("选定范围");
                    }
                    if (data.getStringExtra("xqId") != null) {
                        saveId = data.getStringExtra("xqId");
                    }
                } else {
                    mReleaseStatus.setText("全公开");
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
        HashMap<String, String> params = new HashMap<>();
        // The loading dialog is hidden in both callbacks.
        Tools.showLoadingDialog(InterestTribeReleaseActivity.this);
        VolleyUtil.uploadRequest(this, "https://www.tribe-host.example/intellmanagerV2.0/upload/file", mSelected, "imgFile", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();

                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                JBaseBean<String> baseBean = gson.fromJson(result, type);
                if (baseBean != null) {
                    // Only code 200 replaces urlString. Otherwise it keeps its value, which is
                    // null after a delete.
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
                if (TextUtils.isEmpty(mTitle.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText())) {
                    T.showShort(UbiApplication.getContext(), "请进行具体表述!");
                    return;
                }
                // Disabled before submitDate so that a second tap cannot send a duplicate post.
                // Every path in submitDate and its callbacks enables it again.
                mRelease.setEnabled(false);
                submitDate();


                break;
            case R.id.release_range:
                showPickDialog();
                break;
        }
    }

    /**
     * 展示选择范围框
     */
    private void showPickDialog() {
        // The picker opens only when the static loginParams on NewMainActivity is non-null and
        // non-empty. Otherwise the tap does nothing.
        if (null != NewMainActivity.loginParams) {
            if (NewMainActivity.loginParams.size() > 0) {
                BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
                List<String> mLists = new ArrayList<>();
                // These two labels are the only choices. The confirm handler stores only the
                // chosen text, and submitDate compares against it.
                mLists.add("全公开");
                mLists.add("当前小区");
                pickerDialog.setDisplayedValues(mLists);
                pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }

                    @Override
                    public void onConfirmClick(DialogInterface dialog, int num, String displayValue) {
                        // Only the label changes here, not saveId. For example, confirming "当前小区"
                        // later makes submitDate send isRange "1".
                        mReleaseStatus.setText(displayValue);
                    }
                });
                pickerDialog.show();
            }
        }
    }

    /**
     * 提交数据
     */
    private void submitDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());

        // houseId: 选定范围的id，否则为小区id
        if (saveId != null) {
            params.put("houseId", saveId);
        } else {
            if (xqId != null) {
                params.put("houseId", xqId);
            } else {
                // The button is enabled again so the user can retry after this early return.
                mRelease.setEnabled(true);
                T.showShort(UbiApplication.getContext(), "数据错误!");
                return;
            }
        }

        if (extendsBean != null) {
            // The tribe's pkId is sent as fkId, linking the new post to that tribe.
            params.put("fkId", extendsBean.getPkId() + "");
            params.put("descDetail", mContent.getText().toString().trim());
            // picture is sent only once some upload has succeeded.
            if (urlString != null) {
                params.put("picture", urlString);
            }
            // Decided from the trimmed label text. Any other text, including the layout's initial
            // one, sends "0".
            if (mReleaseStatus.getText().toString().trim().equals("当前小区")) {
                params.put("isRange", "1");
            } else {
                params.put("isRange", "0");
            }

            if (cb_is_check.isChecked()) {
                params.put("typeId", "0");//是否精华  0是 1否
            } else {
                params.put("typeId", "1");//是否精华  0是 1否
            }

            params.put("title", mTitle.getText().toString().trim());
            // Local device time in this fixed pattern, sent as the creation time.
            params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));

            Tools.showLoadingDialog(InterestTribeReleaseActivity.this);
            VolleyUtil.RequestPost("https://www.tribe-host.example/intellmanagerV2.0/tribe/post/save", params, new VolleyListenerInterface(this) {
                @Override
                public void onMySuccess(String result) {
                    Tools.hideLoadingDialog();
                    // Enabled on any reply, before the code is checked, so a non-200 answer leaves
                    // the form open and ready for another try.
                    mRelease.setEnabled(true);
                    Gson gson = new Gson();
                    Type type = new TypeToken<JBaseBean>() {
                    }.getType();
                    JBaseBean baseBean = gson.fromJson(result, type);
                    if (baseBean != null) {
                        // Only code 200 shows success, broadcasts "update_mine_page" for
                        // registered receivers, and closes the screen.
                        if (baseBean.getCode() == 200) {

                            T.showShort(UbiApplication.getContext(), "发布成功!");
                            Intent intent = new Intent();
                            intent.setAction("update_mine_page");
                            sendBroadcast(intent);

                            finish();
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    // On a network or server error the dialog closes and the button is enabled
                    // again, with the form kept.
                    mRelease.setEnabled(true);
                    Tools.hideLoadingDialog();
                }
            });


        } else {
            // With no tribe bean there is no fkId, so nothing is sent and the button is enabled
            // again.
            mRelease.setEnabled(true);
            T.showShort(UbiApplication.getContext(), "数据错误!");
        }


    }


}
