/*
 * Lets the user write a post with a title, body, type, visibility range and up to ten attached
 * files, then saves it on the server. Files picked in the Matisse picker are added to mSelected
 * and shown in the grid adapter. The whole list is uploaded at once, and the returned string is
 * kept in urlString for the picture field. The type picker and the range screen set housingType
 * and housingRange, which submitDate sends along with the xqId extra read in initData. After a
 * successful save it broadcasts update_mine_page and closes the screen.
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
import java.util.Map;

public class CrafterAddActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView gridView;
    /**
     * Files picked so far, in grid order. Every upload sends this whole list, not only the new
     * items, and setList passes it to the grid adapter.
     */
    private List<Uri> mSelected;
    private CommonImgListAdapter applyAdapter;
    /**
     * Result string of the last successful upload. It is null until an upload returns code 200,
     * and it is set back to null whenever an image is removed. While it is null, submitDate leaves
     * out the picture field.
     */
    private String urlString = null;
    private EditText mTitle;
    private EditText mContent;
    private LinearLayout mType;
    private TextView mRelease;
    private TextView mName;
    private LinearLayout mReleaseRange;
    private TextView mReleaseStatus;
    /**
     * Visibility value sent as isRange. It starts as "0" and is replaced only by the string
     * returned from the range screen.
     */
    private String housingRange="0";


    /**
     * Position chosen in the type picker, sent as typeId. It stays 0, the first option, if the
     * picker is never confirmed.
     */
    private int housingType;
    /**
     * Taken from the launching Intent's xqId extra and posted as houseId.
     */
    private String xqId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crafter_add);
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
        mName = (TextView) findViewById(R.id.tv_housing_type_name);//发布类型
        mReleaseStatus = (TextView) findViewById(R.id.tv_release_status);
        mType = (LinearLayout) findViewById(R.id.ly_housing_type);
        mReleaseRange = (LinearLayout) findViewById(R.id.release_range);

        mType.setOnClickListener(this);
        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);






        //加载图片
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);
        mSelected = new ArrayList<>();
        GridLayoutManager layoutManager = new GridLayoutManager(CrafterAddActivity.this,4);
        gridView.setLayoutManager(layoutManager);
        applyAdapter = new CommonImgListAdapter(CrafterAddActivity.this, new CommonImgListAdapter.DelImage() {

            @Override
            public void delImg(int position) {
                // Removing an item shifts the later items down. The old upload result no longer
                // matches the list, so it is dropped and the remaining files are uploaded again.
                // When the last file is removed, nothing is uploaded and the post goes out without
                // pictures.
                mSelected.remove(position);
                urlString = null;
                if (!mSelected.isEmpty())
                    upFile();
            }

            @Override
            public void addImg() {
                // Opens the picker with request code 2, which onActivityResult checks for. Each
                // pick allows up to 5 items, with camera capture through the given file provider
                // authority.
                Matisse.from(CrafterAddActivity.this)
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
        xqId = getIntent().getStringExtra("xqId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> selected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // Keeps mSelected usable if it were null. An empty list is simply swapped for a new
            // empty one.
            if (mSelected == null || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }
            // Adds new picks while keeping at most 10 items. With 8 already chosen and 5 picked,
            // only the first 2 are added.
            for (Uri member : selected) {
                if (mSelected.size() < 10)
                    mSelected.add(member);
            }
            applyAdapter.setList(mSelected);
            // Uploads the full list again so that urlString covers every selected file.
            upFile();
        }
        // The range screen, started with request 101, answers with result code 100 and puts the
        // chosen range in the data extra.
        if (requestCode == 101 && resultCode == 100) {

            if (data.getStringExtra("data")!=null){

                    // Only the exact string "1" shows the range label. Any other non-null value
                    // shows the public label. In both cases the value itself is stored.
                    if (data.getStringExtra("data").equals("1")){
                        mReleaseStatus.setText("选定范围");
                    }else {
                        mReleaseStatus.setText("公开");
                    }


                housingRange=data.getStringExtra("data");//0是公开，1是范围
            }
        }

    }

    private void upFile() {
        Map<String, String> params = new HashMap<String, String>();
        // Both callbacks hide the loading dialog, so it stays up until the upload either succeeds
        // or fails.
        Tools.showLoadingDialog(this);
        VolleyUtil.uploadRequest(this, "https://api.example/intellmanagerV2.0/upload/file", mSelected, "imgFile", params, new VolleyListenerInterface(CrafterAddActivity.this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                // The reply is a JBaseBean whose data is a single string. If parsing gives null or
                // the code is not 200, urlString is left unchanged.
                JBaseBean<String> jBaseBean = gson.fromJson(result, type);
                if (jBaseBean == null) {
                    return;
                } else {
                    if (jBaseBean.getCode() == 200) {

                        urlString = jBaseBean.getData();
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
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_release://发布
                // Title and body are both required. If either is empty, a toast appears and no
                // request is sent.
                if (TextUtils.isEmpty(mTitle.getText()) ){
                    T.showShort(UbiApplication.getContext(),"请填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText())){
                    T.showShort(UbiApplication.getContext(), "请进行具体表述!");
                    return;
                }
                submitDate();
                break;
            case R.id.ly_housing_type://发布类型

                showPickDialog();
                break;
            case R.id.release_range://谁可以看

                Intent intent=new Intent(CrafterAddActivity.this,CommunityDynamicRangeActivity.class);
                startActivityForResult(intent,101);
                break;

        }
    }

    /**
     * Positions 0 and 1 of this list become housingType through onConfirmClick. The detail screen
     * maps typeId 0 and 1 back to the same two labels, so both orders must match.
     */
    private void showPickDialog() {
        BottomNumberPickerDialog dialog2 = new BottomNumberPickerDialog(CrafterAddActivity.this);
        List<String> mLists = new ArrayList<>();
        mLists.add("能工巧匠");
        mLists.add("求助");


        dialog2.setDisplayedValues(mLists);
        dialog2.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onCancelClick(DialogInterface dialog) {
                //取消选择
            }

            @Override
            public void onConfirmClick(DialogInterface dialog, int position, String value) {
                mName.setText(value);
                housingType=position;
            }
        });
        dialog2.show();
    }

    private void submitDate() {
        Map<String, String> params = new HashMap<String, String>();
        // The poster's identity comes from the static login bean held by NewMainActivity, so that
        // bean must be set before this screen submits.
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());

        params.put("houseId", xqId);
        params.put("descDetail", mContent.getText().toString().trim());//内容
        // A post sent while the upload is still pending, or after it failed, has no picture field.
        if(urlString != null)
          params.put("picture", urlString);
        params.put("isRange",housingRange);
        params.put("typeId", ""+housingType);
        params.put("title", mTitle.getText().toString().trim());
        // The creation time is stamped on the device in yyyy-MM-dd HH:mm:ss form.
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://api.example/intellmanagerV2.0/craftsman/save", params, new VolleyListenerInterface(this) {
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {
                }.getType();
                JBaseBean<String> jBaseBean = gson.fromJson(result, type);
                if (jBaseBean == null) {

                } else {
                    // On code 200, the update_mine_page broadcast lets listening screens refresh
                    // before this one closes. Any other code leaves the form open so the user can
                    // try again.
                    if (jBaseBean.getCode() == 200) {
                        T.showShort(UbiApplication.getContext(), "发布成功!");
                        Intent intent=new Intent();
                        intent.setAction("update_mine_page");
                        sendBroadcast(intent);// 发广播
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
}
