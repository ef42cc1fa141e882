/*
 * Lets the user publish a housing demand with a title, a description, a type, a visibility range
 * and optional images, then posts it to the server. Images are picked through Matisse and uploaded
 * as one batch right after every change to the selection. The upload's result string is kept in
 * urlString and attached to the submit when present. The type comes from a bottom picker and the
 * range from a separate activity started for result. The release button is disabled while the
 * submit runs and re-enabled on any failure, and success closes the screen with result -1.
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

public class HousingAddActivity extends BaseActivity implements View.OnClickListener {
    private TextView mName;
    private LinearLayout mType;
    private TextView mReleaseStatus;
    private LinearLayout mReleaseRange;
    private EditText mTitle;
    private EditText mContent;
    private TextView mRelease;
    private RecyclerView gridView;
    private CommonImgListAdapter applyAdapter;
    /**
     * Current image selection, shared by the adapter and the upload. onActivityResult appends to
     * it and delImg removes from it, and each change triggers an upload of the whole list.
     */
    private List<Uri> mSelected;
    /**
     * Sent as the picture parameter only when it is non-null, so a submit made while it is null
     * carries no image reference.
     */
    private String urlString = null;
    /**
     * Stays "0" until the range screen returns a value. It then holds that screen's raw "data"
     * string, where "1" is shown as a chosen range and anything else as public.
     */
    private String housingRange = "0";
    /**
     * Index chosen in the type picker: 0, 1 or 2 in the order the options are added. It stays 0 if
     * the picker is never confirmed.
     */
    private int housingType;
    /**
     * House id taken from the launching intent's "xqId" extra and sent as houseId.
     */
    private String xqId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housing_add);
        initView();
        initData();
    }

    private void initView(){
        headBack=(LinearLayout) findViewById(R.id.head_back);
        headBacktext=(TextView) findViewById(R.id.head_backtext);
        headRigh=(LinearLayout)findViewById(R.id.head_righ);
        headRighimg=(ImageView)findViewById(R.id.head_righimg);
        headTitle=(TextView) findViewById(R.id.head_title);
        headRighimg.setVisibility(View.GONE);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("需求发布");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle=findViewById(R.id.tv_title);
        mContent=findViewById(R.id.tv_content);
        mRelease=findViewById(R.id.btn_release);

        mName=findViewById(R.id.tv_housing_type_name);
        mReleaseStatus=findViewById(R.id.tv_release_status);
        mType=findViewById(R.id.ly_housing_type);
        mReleaseRange=findViewById(R.id.release_range);
        mType.setOnClickListener(this);
        mReleaseRange.setOnClickListener(this);
        mRelease.setOnClickListener(this);
        gridView = (RecyclerView) findViewById(R.id.gv_add_picture);

        //图片展示
        mSelected = new ArrayList<Uri>();

        //每行显示的数量
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        gridView.setLayoutManager(manager);

        applyAdapter=new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int posi) {
                // Removing an image triggers a fresh upload of the remaining list, so urlString
                // follows the current selection. The earlier value is cleared before each upload.
                mSelected.remove(posi);
                upFile();

            }

            @Override
            public void addImg() {
                // The picker is launched with request code 2, which onActivityResult checks. It
                // allows 5 items per pick, shows selection numbers, and offers camera capture
                // through the app's file provider.
                Matisse.from(HousingAddActivity.this)
                        //照片视频全部显示 MimeType.allOf()
                        //照片显示 MimeType.ofImage()
                        //视频显示 MimeType.ofVideo()
                        .choose(MimeType.allOf())
                        //true:选中后显示数字;false:选中后显示对号
                        .countable(true)
                        //可选择的图片数量
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        //请求码
                        .forResult(2);
            }
        });
        gridView.setAdapter(applyAdapter);

    }
    private void initData(){
        xqId=getIntent().getStringExtra("xqId");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick (RESULT_OK) is merged in; a cancelled picker leaves the selection
        // and the last upload result unchanged.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            List<Uri> mSelectedNew = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);
            // mSelected is recreated only when it is null or empty; otherwise new picks are
            // appended to the existing list.
            if (mSelected != null && mSelected.size() > 0) {

            } else {
                mSelected = new ArrayList<>();
            }

            for (Uri uri : mSelectedNew) {
                // New items are added only while the list holds fewer than 10. For example, with 8
                // already selected and 5 newly picked, 8 and 9 pass the check, so 2 are added and
                // 3 are dropped.
                if (mSelected.size() < 10) {
                    mSelected.add(uri);
                }
            }
            // The adapter gets the same list instance, and then the whole selection is uploaded
            // again, not just the new items.
            applyAdapter.setList(mSelected);
            upFile();

        }
        // 101 is the range request, and the range screen must answer with result code 100 for its
        // choice to be applied.
        if(requestCode==101&&resultCode==100){
            if(data.getStringExtra("data")!=null){
                if(data.getStringExtra("data").equals("1")){
                    mReleaseStatus.setText("选定范围");
                }else{
                    mReleaseStatus.setText("公开");
                }

                // Stored as the raw string, so whatever value the range screen returned is sent as
                // isRange.
                housingRange=data.getStringExtra("data");
            }
        }
    }

    // 上传文件
    private void upFile() {
        // No extra form fields are sent; the files in mSelected go under the part name imgFile.
        HashMap<String, String> params = new HashMap<String, String>();
        Tools.showLoadingDialog(this);
        urlString = null;
        // The loading dialog blocks input during the upload. If the upload fails, urlString stays
        // null.
        VolleyUtil.uploadRequest(this, "https://www.service.example/intellmanagerV2.0/upload/file", mSelected, "imgFile",params, new VolleyListenerInterface(this){
            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
            }
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean<String>>() {
                }.getType();
                JBaseBean<String> baseBean = gson.fromJson(result, type);
                if (baseBean != null) {
                    if (baseBean.getCode() == 200) {
                        // Only a 200 response sets urlString; a null body or another code keeps it
                        // null from the reset above.
                        urlString = baseBean.getData();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_release:
                // Title and description are required. Type and range fall back to their defaults,
                // and images are optional.
                if (TextUtils.isEmpty(mTitle.getText())) {
                    T.showShort(UbiApplication.getContext(), "请填写标题!");
                    return;
                }
                if (TextUtils.isEmpty(mContent.getText())) {
                    T.showShort(UbiApplication.getContext(), "请进行具体表述!");
                    return;
                }
                // Disabled before the request so repeated taps cannot send duplicate submits;
                // submitDate re-enables it on each failure path.
                mRelease.setEnabled(false);
                submitDate();
                //发布
                break;
            case R.id.ly_housing_type:
                //类型
                showPickDialog();
                break;
            case R.id.release_range:
                Intent intent=new Intent(this, CommunityDynamicRangeActivity.class);
                // Request code 101 ties this launch to the range branch in onActivityResult.
                startActivityForResult(intent,101);
                //发布范围
                break;
                default:
                    break;
        }
    }

    private void showPickDialog(){
        BottomNumberPickerDialog pickerDialog = new BottomNumberPickerDialog(this);
        List<String> mLists=new ArrayList<>();
        mLists.add("出租");
        mLists.add("求租");
        mLists.add("购置");
        pickerDialog.setDisplayedValues(mLists);
        // position is the index in mLists, so choosing 求租 gives housingType 1. Cancelling keeps
        // the previous type and label.
        pickerDialog.setOnPickerListener(new BottomNumberPickerDialog.OnPickerListener() {
            @Override
            public void onConfirmClick(DialogInterface dialog, int position, String displayValue) {
                mName.setText(displayValue);
                housingType=position;

            }

            @Override
            public void onCancelClick(DialogInterface dialog) {

            }
        });
        pickerDialog.show();

    }

    /**
     * Builds the form: typeId is the picker index as a string, isRange is the raw range value, and
     * gmtCreate is the device's current time formatted as yyyy-MM-dd HH:mm:ss. picture is added
     * only when an upload has succeeded.
     */
    private void submitDate(){
        HashMap<String, String> params = new HashMap<>();
        params.put("sysJyh", NewMainActivity.loginBean.getUsername());
        params.put("houseId",xqId);
        params.put("descDetail",mContent.getText().toString().trim());
        if(urlString!=null){
            params.put("picture",urlString);
        }
        params.put("isRange",housingRange);
        params.put("typeId",housingType+"");
        params.put("title", mTitle.getText().toString().trim());
        params.put("gmtCreate", DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        Tools.showLoadingDialog(this);
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/pm/house/sell/save",params,new VolleyListenerInterface(this){
            @Override
            public void onMySuccess(String result) {
                Tools.hideLoadingDialog();
                Gson gson = new Gson();
                Type type = new TypeToken<JBaseBean>() {}.getType();
                JBaseBean base= gson.fromJson(result, type);
                // On code 200 the screen finishes with -1, which equals RESULT_OK, so the caller
                // can tell that a post was made. Otherwise the button is enabled again for another
                // try.
                if(base!=null&&base.getCode()==200){
                    T.showShort(UbiApplication.getContext(), "发布成功!");
                     setResult(-1);
                     finish();
                } else {
                    mRelease.setEnabled(true);
                }


            }

            @Override
            public void onMyError(VolleyError error) {
                // A network failure re-enables release so the user can submit again with the same
                // form contents.
                mRelease.setEnabled(true);
                Tools.hideLoadingDialog();
            }
        });
    }

}
