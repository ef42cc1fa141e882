/*
 * Hosts two tabs, facility and affair, whose fragments are created once and swapped into
 * fragment_online through switchContent, with the selected tab's label colored. The header's right
 * text opens the application record list. It also relays picked images: a result with request code
 * 2 is read with Matisse, and the Uri list is posted on the default EventBus. setImgClear posts
 * that same list again after changing it.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.fragment.OnlineAffairFragment;
import com.calvodor.app.fragment.OnlineFacilityFragment;
import com.zhihu.matisse.Matisse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PsOnlineApplyActivity extends BaseActivity implements View.OnClickListener {
    private TextView textFacility;
    private TextView textAffair;
    private ImageView imgLine;
    private FrameLayout fragmentOnline;

    private OnlineFacilityFragment facilityFragment;
    private OnlineAffairFragment affairFragment;

    /**
     * Holds the last picked Uris, kept so that setImgClear can change and repost the same list.
     */
    private List<Uri> mSelected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_apply);
        initTitle();
        initView();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRighimg.setVisibility(View.GONE);
        headRightext.setOnClickListener(this);
        headRightext.setText(getString(R.string.online_record));
        headTitle = (TextView) findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.online_title));
        headBack.setOnClickListener(this);
    }

    private void initView() {
        textFacility = (TextView) findViewById(R.id.text_facility);
        textFacility.setOnClickListener(this);
        textAffair = (TextView) findViewById(R.id.text_affair);
        textAffair.setOnClickListener(this);
        imgLine = (ImageView) findViewById(R.id.img_line);

        fragmentOnline = (FrameLayout) findViewById(R.id.fragment_online);
        facilityFragment = new OnlineFacilityFragment();
        affairFragment = new OnlineAffairFragment();

        // The facility tab shows first; null is passed as the outgoing fragment because none is
        // shown yet.
        switchContent(null, facilityFragment, R.id.fragment_online);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.text_affair:
                // Each tab colors its own label and passes the other tab's fragment first and its
                // own second.
                textAffair.setTextColor(ContextCompat.getColor(PsOnlineApplyActivity.this, R.color.text_jycolor));
                textFacility.setTextColor(ContextCompat.getColor(PsOnlineApplyActivity.this, R.color.c_333333));
                switchContent(facilityFragment, affairFragment, R.id.fragment_online);
                break;
            case R.id.text_facility:
                textAffair.setTextColor(ContextCompat.getColor(PsOnlineApplyActivity.this, R.color.c_333333));
                textFacility.setTextColor(ContextCompat.getColor(PsOnlineApplyActivity.this, R.color.text_jycolor));
                switchContent(affairFragment, facilityFragment, R.id.fragment_online);
                break;
            case R.id.head_rightext:
                Intent intent = new Intent(this, PsOnlineApplyRecordActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 2 with RESULT_OK is handled; other results are ignored.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            mSelected = Matisse.obtainResult(data);
            Log.d("Matisse", "mSelected: " + mSelected);

            // A null or empty result becomes a new empty list, so subscribers always receive a
            // non-null list.
            if (null == mSelected || mSelected.size() <= 0) {
                mSelected = new ArrayList<>();
            }

            // The posted list is the same object kept in mSelected, so later changes made by
            // setImgClear apply to that object.
            EventBus.getDefault().post(mSelected);

        }
    }

    /**
     * With no selection, this posts a new empty list; otherwise it appends a null element and
     * reposts the same list, so two Uris become three entries with the last one null. Each later
     * call appends one more null.
     */
    public void setImgClear() {
        if (null == mSelected || mSelected.size() <= 0) {
            mSelected = new ArrayList<>();
        } else {
            mSelected.add(null);
        }
        EventBus.getDefault().post(mSelected);
    }
}
