/*
 * Detail screen opened from a type-3 banner in LifeOnlineActivity. It reuses the home-making
 * detail layout, hides the rating, discussion area and call icon, and fills address, name,
 * introduction, phone and header image from the JSON string passed under "data". initView must run
 * before initData, because initData writes into the views found there.
 */
package com.calvodor.app.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.adapter.HomeMakingDetailAdapter;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingBean;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingDetailBean;
import com.calvodor.app.adapter.RepairApplyAdapter;
import com.calvodor.app.dialogfrag.SendDiscussPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeOnlineBannerDetailActivity extends BaseActivity {

    private ImageView iv_title_img_view;
    private TextView mName;
    private TextView mServiceType;
    private RatingBar mDiscussPoint;
    private TextView mIntroduce;
    private ImageView mCallPhone;
    private TextView mPhone;
    private TextView mAddress;
    private LinearLayout ly_discuss;
    private ImageView mToDiscuss;
    private RecyclerView mRecycleView;

    private RepairApplyAdapter applyAdapter;
    private SendDiscussPopupWindow popupWindow;
    private List<Uri> mSelected = new ArrayList<>();

    private HomeMakingBean beanData = null;

    private HomeMakingDetailAdapter adapter;
    private HomeMakingDetailBean dataList;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home_making_detail);
        initView();
        initData();

    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("详细信息");
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAddress = findViewById(R.id.tv_address);
        mServiceType =  findViewById(R.id.tv_service_type);
        mPhone =  findViewById(R.id.tv_phone_number);
        mIntroduce =  findViewById(R.id.tv_introduce);
        mName =  findViewById(R.id.tv_title_name);
        mCallPhone = findViewById(R.id.iv_call_icon);
        iv_title_img_view = findViewById(R.id.iv_title_img_view);
        mDiscussPoint =  findViewById(R.id.rb_discuss_point);
        mToDiscuss =  findViewById(R.id.iv_goto_discuss);
        ly_discuss =  findViewById(R.id.ly_discuss);
        // This screen shows only plain details, so the rating, discussion block and call icon are
        // hidden.
        mDiscussPoint.setVisibility(View.GONE);
        ly_discuss.setVisibility(View.GONE);
        mCallPhone.setVisibility(View.GONE);

    }


    private void initData() {
        // The objData JSON text that LifeOnlineActivity put under "data".
        String extendsData = getIntent().getStringExtra("data");
        try {
            JSONObject object = new JSONObject(extendsData);
            // optString returns an empty string for a missing key, so a field missing from the
            // JSON shows as blank text.
            String address = object.optString("address");
            if(address!=null){
                mAddress.setText(address);
            }
            String areaName = object.optString("areaName");
            if(areaName!=null){
                mName.setText(areaName);
            }
            String intro = object.optString("intro");
            if(intro!=null){
                mIntroduce.setText(intro);
            }
            String phone = object.optString("phone");
            if(phone!=null){
                mPhone.setText(phone);
            }
            String areaImage = object.optString("areaImage");
            if(areaImage!=null){
                // Glide shows the placeholder until the image loads, including when areaImage is
                // empty.
                Glide.with(LifeOnlineBannerDetailActivity.this).load(areaImage)
                        .placeholder(R.mipmap.home_making_company_title).into(iv_title_img_view);

            }

        } catch (JSONException e) {
            // On malformed JSON the trace is printed and the views keep their layout defaults.
            e.printStackTrace();
        }



    }



}
