/*
 * Collects a car plate number and up to ten picked images, then sends them with the logged-in
 * username through VolleyUtil.uploadRequest, with the images under the "file" field. The grid
 * adapter's callbacks open the image picker and remove entries from the shared mSelected list,
 * onActivityResult appends picked URIs to that same list, and the submit path reads it when
 * building the upload. On a response code of 200 the activity returns RESULT_OK to its caller and
 * closes. On any other code, or on a network error, the submit button is re-enabled so the user
 * can retry.
 */
package com.calvodor.app.activity;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆信息 - 车辆信息添加
 */
public class PsCarinfoAddActivity extends BaseActivity implements View.OnClickListener {

	private EditText mCarNumber;
	private TextView mSubmit;
	private RecyclerView gridView;

	/**
	 * Request code matched in onActivityResult to recognise the picker's result.
	 */
	public static final int REQUEST_CODE_CHOOSE = 2;
	/**
	 * URIs of the chosen images; grid removals, picker results and the upload all work on this one
	 * list.
	 */
	private List<Uri> mSelected;
	private CommonImgListAdapter applyAdapter;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_carinfo_add);

		// initTitle binds mCarNumber and mSubmit, which onClick and httpAddCarInfo read later.
		initTitle();
		initGrid();
	}

	/**
	 * 初始化页面标题布局
	 */
	private void initTitle() {

		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		mCarNumber = (EditText) findViewById(R.id.et_car_number);
		mSubmit = (TextView) findViewById(R.id.btn_submit);
		headRighimg = (ImageView) findViewById(R.id.head_righimg);
		headRighimg.setVisibility(View.GONE);
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack.setVisibility(View.VISIBLE);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getString(R.string.ps_carinfo_clxxlr));

		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSubmit.setOnClickListener(this);

	}

	private void initGrid() {
		gridView = (RecyclerView)findViewById(R.id.grid_view);
		// Four thumbnails per row.
		GridLayoutManager manager = new GridLayoutManager(this,4);
		gridView.setLayoutManager(manager);
		mSelected = new ArrayList<>();
		applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
			@Override
			public void delImg(int position) {
				// Removes by adapter position, so the adapter's positions must line up with this
				// list's indexes.
				mSelected.remove(position);
			}

			@Override
			public void addImg() {
				// Opens the picker with up to 5 items per pick and camera capture through the
				// given file provider authority; the result arrives in onActivityResult under
				// REQUEST_CODE_CHOOSE.
				Matisse.from(PsCarinfoAddActivity.this)
						.choose(MimeType.allOf())
						.countable(true)
						.maxSelectable(5)
						.capture(true)
						.captureStrategy(
								new CaptureStrategy(true, "com.calvodor.fileprovider"))
						.gridExpectedSize(
								getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
						.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.thumbnailScale(0.85f)
						.theme(R.style.MatisseStyle)
						.imageEngine(new GlideEngine())
						.forResult(REQUEST_CODE_CHOOSE);
			}
		});
		gridView.setAdapter(applyAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
			List<Uri> selected = Matisse.obtainResult(data);
			Log.d("Matisse", "mSelected: " + mSelected);
			// An empty or null list is replaced with a fresh one before appending.
			if (mSelected == null || mSelected.size() <= 0) {
				mSelected = new ArrayList<>();
			}
			// 最多保留10张图片
			for (Uri item : selected) {
				// The cap is checked per item: with 8 already held and 5 picked, the first 2 are
				// added and the other 3 are dropped.
				if(mSelected.size()<10){
					mSelected.add(item);
				}
			}
			// Gives the updated list to the adapter so the grid redraws.
			applyAdapter.setList(mSelected);
		}
	}

	/**
	 * 添加车辆
	 */
	private void httpAddCarInfo() {
		HashMap<String, String> params = new HashMap<>();
		// NewMainActivity.loginBean must already be set when this screen submits.
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		params.put("carNumber", mCarNumber.getText().toString());

		Tools.showLoadingDialog(PsCarinfoAddActivity.this);

		// The chosen images go under the "file" field alongside the username and plate params.
		VolleyUtil.uploadRequest(this, "https://app.example/intellmanagerV2.0/park/car", mSelected,
				"file", params, new VolleyListenerInterface(PsCarinfoAddActivity.this) {
					@Override
					public void onMySuccess(String result) {
						Tools.hideLoadingDialog();
						JBaseBean tempBean = JSON.parseObject(result, new TypeReference<JBaseBean>(){});
						// Only code 200 counts as success; a null parse result is treated as
						// failure.
						if (tempBean != null && tempBean.getCode()==200) {
							T.showLong(getApplication(), getResources().getString(R.string.add_car_success));
							Intent intent = new Intent();
							// RESULT_OK is what makes PsCarinfoListActivity reload its list.
							setResult(RESULT_OK, intent);
							finish();
						} else {
							T.showLong(getApplication(), getResources().getString(R.string.add_car_false));
							// onClick disabled the button before the request, so failure paths
							// must turn it back on.
							mSubmit.setEnabled(true);
						}
					}

					@Override
					public void onMyError(VolleyError error) {
						Tools.hideLoadingDialog();
						mSubmit.setEnabled(true);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (!TextUtils.isEmpty(mCarNumber.getText())) {
				// Disabling before the request blocks double submission; the success path finishes
				// the activity and the failure paths re-enable the button.
				mSubmit.setEnabled(false);
				httpAddCarInfo();
			} else {
				// An empty plate number only shows a hint, and the button stays enabled.
				T.showShort(getApplication(), getResources().getString(R.string.put_car_msg));
			}
			break;
		}
	}
}
