/*
 * Edits an existing housing post that arrives as the Serializable "data" extra, reusing the
 * add-post layout with its labels changed. initData fills the title, description and type from
 * that bean. The type picker, the range screen (request 101) and the Matisse image picker (request
 * 2) update housingType, housingRange and mSelected. Each change to the image selection uploads
 * the whole list through upFile, which stores the returned string in urlString. submitDate sends
 * these fields with the bean's pkId, and on code 200 it broadcasts "update_mine_page", sets
 * RESULT_OK and finishes.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.app.Activity;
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
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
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

public class HousingModifyActivity extends BaseActivity implements View.OnClickListener {
    private EditText mTitle, mContent;
    private TextView mName;
    private TextView mRelease;


    private RecyclerView gridView;
    private CommonImgListAdapter applyAdapter;
    private List<Uri> mSelected;
    /**
     * A null urlString means submitDate sends no picture parameter; only a successful upload sets
     * it.
     */
    private String urlString = null;
    private LinearLayout mType, mReleaseRange;
    private TextView mReleaseStatus;
    private TextView tv_housing_type_name;
    /**
     * Starts from the bean's typeId and is replaced by the picker value; submitDate sends it as
     * typeId (0 rent out, 1 seek rent, 2 buy).
     */
    private int housingType;
    /**
     * "0" is public and "1" is a chosen range. It is not read from the bean, so an edit sends "0"
     * unless the range screen returns another value.
     */
    private String housingRange = "0";
    private HousingMainBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_add);
        initView();
        initData();

    }

    private void initView() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("修改");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (EditText) findViewById(R.id.tv_title);
        mContent = (EditText) findViewById(R.id.tv_content);
        mRelease = (TextView) findViewById(R.id.btn_release);
        mName = (TextView) findViewById(R.id.tv_housing_type_name);
        mReleaseStatus = (TextView) findViewById(R.id.tv_release_status);
        mType = (LinearLayout) findViewById(R.id.ly_housing_type);
        mReleaseRange = (LinearLayout) findViewById(R.id.release_range);
        mType.setOnClickListener(this);
        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        mName.setOnClickListener(this);
        mRelease.setText("修改");
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);
        // mSelected starts empty, so the existing post's pictures are not shown or kept in the
        // upload list.
        mSelected = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);
        applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int posi) {
                // Every removal uploads the remaining images again, so urlString always reflects
                // the current selection. If that upload fails, urlString stays cleared.
                mSelected.remove(posi);
                urlString = null;
                upFile();
            }

            @Override
            public void addImg() {
                // Request code 2 is matched in onActivityResult; one pick allows at most 5 items.
                Matisse.from(HousingModifyActivity.this)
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
        // An exception while reading the extra is swallowed and leaves bean null, so the form
        // stays blank and housingType stays 0.
        try {
            bean = (HousingMainBean) getIntent().getSerializableExtra("data");
        } catch (Exception e) {
        }
        if (bean != null) {
            mTitle.setText(bean.getTitle());
            mContent.setText(bean.getDescDetail());
            // A typeId outside 0 to 2 leaves the layout's default label, but housingType still
            // copies the value.
            if (bean.getTypeId() == 0) {
                mName.setText("出租");
            } else if (bean.getTypeId() == 1) {
                mName.setText("求租");
            } else if (bean.getTypeId() == 2) {
                mName.setText("购置");
            }
            housingType = bean.getTypeId();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_release:
                // Both title and description must be non-empty before any request is made.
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
            case R.id.tv_housing_type_name:
                showPickDialog();
                break;
            case R.id.release_range:
                Intent ranageIntent = new Intent(HousingModifyActivity.this, CommunityDynamicRangeActivity.class);
                startActivityForResult(ranageIntent, 101);
                break;
        }
    }

    /**
     * 提交
     */
    private void submitDate() {
        HashMap<String, String> params = new HashMap<>();
        // pkId selects which existing post the server updates.
        params.put("pkId", bean.getPkId() + "");
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        // The estate id and name come from the first entry of the login params, not from the post
        // being edited.
        params.put("houseId", NewMainActivity.loginBean.getParams().get(0).getXqid() + "");
        params.put("houseName", NewMainActivity.loginBean.getParams().get(0).getXqname());
        params.put("descDetail", mContent.getText().toString().trim());
        if (urlString != null) {
            params.put("picture", urlString);//图片
        }
        params.put("isRange", housingRange);//公开范围 0 : 公开 1:指定
        params.put("typeId", housingType + "");//0:出租 1:求租 2:购置
        params.put("title", mTitle.getText().toString().trim());
        params.put("gmtModified", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.housing.example/intellmanagerV2.0/pm/house/sell/update", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean jBean = gson.fromJson(result, type);
                if (jBean != null) {
                    if (jBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "修改成功!");
                        Intent intent = new Intent();
                        // This broadcast makes HousingMainActivity reload its list; RESULT_OK
                        // tells the caller the edit was saved.
                        intent.setAction("update_mine_page");
                        sendBroadcast(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

    /**
     * 自定义单列
     */
    private void showPickDialog() {
        BottomNumberPickerDialog mNumberPicker = new BottomNumberPickerDialog(this);
        List<String> mLists = new ArrayList<>();
        mLists.add("出租");
        mLists.add("求租");
        mLists.add("购置");
        mNumberPicker.setDisplayedValues(mLists);
        mNumberPicker.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {

            }

            @Override
            public void onConfirmClick(DialogInterface dialog, int value, String displayValue) {
                mName.setText(displayValue);
                // housingType takes the picker value as given, and submitDate sends it as typeId,
                // so the order of mLists must match the typeId codes.
                housingType = value;
            }
        });
        mNumberPicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            List<Uri> mSelecteds = Matisse.obtainResult(data);
            // This logs the list held before the new picks are added.
            Log.d("Matisse", "mSelected: " + mSelected);
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            for (Uri item : mSelecteds) {
                // The total is capped at 10. For example, with 8 images already selected and 5 new
                // picks, only the first 2 picks are added.
                if (mSelected.size() < 10) {
                    mSelected.add(item);
                }
            }
            // The adapter is refreshed and the whole list, old and new, is uploaded again.
            applyAdapter.setList(mSelected);
            upFile();
        }
        // The range screen reports with result code 100 rather than RESULT_OK; "1" shows as a
        // chosen range and any other value as public.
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
        // All of mSelected is sent in one request under the field name imgFile. The single
        // returned string replaces urlString, and a failure or a non-200 code leaves urlString as
        // it was.
        VolleyUtil.uploadRequest(this, "https://api.housing.example/intellmanagerV2.0/upload/file", mSelected, "imgFile", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                //解析文件上传服务器返回来的路径
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                JBaseBean<String> uploadInfo = gson.fromJson(result, type);
                if (uploadInfo != null) {
                    if (uploadInfo.getCode() == 200) {
                        urlString = uploadInfo.getData();
                    }
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
        });
    }

}
