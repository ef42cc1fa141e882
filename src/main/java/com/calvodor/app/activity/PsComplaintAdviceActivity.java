/*
 * Lets the user submit a suggestion with a title, details and optional images for one of their
 * residential areas, call the property contact, or open the suggestion history. On create it
 * builds the header and image grid, fetches the contact number for the first params entry of the
 * login, and fills a popup with every area in NewMainActivity.loginParams. Picking an area in the
 * popup updates the label and xqId, and xqId is what the submit sends. The contact number is
 * fetched only once and is not fetched again when the area changes. A successful submit broadcasts
 * "update_mine_page" and closes the screen; every failure re-enables the submit button.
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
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

public class PsComplaintAdviceActivity extends BaseActivity implements View.OnClickListener {

	private TextView houseName;
	private TextView etTitle, etDetail;
	private TextView tvCall;
	private TextView btnSubmit;
	private RecyclerView gridView;
	private ChooseVillagePopupWindow popupWindow;
	private CommonImgListAdapter applyAdapter;
	private List<Uri> mSelected;
	/**
	 * Request code matched in onActivityResult for the picker result.
	 */
	private static final int REQUEST_CODE_CHOOSE = 2;

	/**
	 * Null until the contact request succeeds with code 200.
	 */
	private String mPhoneNum = null;
	/**
	 * Area id sent with the suggestion; it stays 0 if loginParams is null or empty.
	 */
	private int xqId;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_comlaint_advice);

		initTitle();
		initView();
		// Uses the first params entry of the login to choose which contact to fetch.
		initPhoneNum();
		// The popup is built only when loginParams has entries; otherwise tapping the house name
		// does nothing.
		initPopup();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headRightext = (TextView) findViewById(R.id.head_rightext);
		headRighimg = (ImageView) findViewById(R.id.head_righimg);
		headRighimg.setVisibility(View.GONE);
		headRightext.setText(getString(R.string.ps_ca_history));
		headRightext.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack.setVisibility(View.VISIBLE);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getString(R.string.ps_ca_title));

		headBack.setOnClickListener(this);
	}

	/**
	 * 初始化布局
	 */
	private void initView() {

		houseName = (TextView) findViewById(R.id.house_name);
		etTitle = (TextView) findViewById(R.id.et_title);
		etDetail = (TextView) findViewById(R.id.et_detail);
		tvCall = (TextView) findViewById(R.id.tv_call);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		tvCall.setOnClickListener(this);
		houseName.setOnClickListener(this);

		gridView = (RecyclerView) findViewById(R.id.grid_view);
		mSelected = new ArrayList<>();
		GridLayoutManager manager = new GridLayoutManager(this,4);
		gridView.setLayoutManager(manager);
		applyAdapter = new CommonImgListAdapter(this, new CommonImgListAdapter.DelImage() {
			@Override
			public void delImg(int position) {
				// Removes by adapter position, so positions must match this list's indexes.
				mSelected.remove(position);
			}

			@Override
			public void addImg() {
				// Same picker setup as the car screen: up to 5 per pick, with camera capture
				// through the file provider.
				Matisse.from(PsComplaintAdviceActivity.this)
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

	private void initPhoneNum() {
		HashMap<String, String> params = new HashMap<>();
		// Assumes the login carries at least one params entry, cast to LoginBean.ParamsBean.
		params.put("xqId", ""+((LoginBean.ParamsBean) NewMainActivity.loginBean.getParams().get(0)).getXqid());
		Tools.showLoadingDialog(PsComplaintAdviceActivity.this);

		VolleyUtil.RequestPost("https://app.example/intellmanagerV2.0/ps/getPropertyContact", params, new VolleyListenerInterface(this) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<JBaseBean<String>>(){}.getType();
				// Malformed JSON is caught here and leaves the phone number unset.
				JBaseBean<String> baseBean;
				try {
					baseBean = gson.fromJson(result, type);
				} catch (JsonParseException e) {
					return;
				}
				// Any other code leaves mPhoneNum null.
				if(baseBean!=null && baseBean.getCode()==200){
					PsComplaintAdviceActivity.this.mPhoneNum = baseBean.getData();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Tools.hideLoadingDialog();
			}
		});

	}

	private void initPopup() {
		if(NewMainActivity.loginParams!=null&&NewMainActivity.loginParams.size()>0){
			houseName.setText(NewMainActivity.loginParams.get(0).getXqname() + "-" +
					NewMainActivity.loginParams.get(0).getHousename());
			xqId=NewMainActivity.loginParams.get(0).getXqid();
			// Rows are added in loginParams order, so a popup position indexes loginParams
			// directly.
			List<Map<String, String>> vList = new ArrayList<>();
			//添加多个数据源
			for (int i = 0; i < NewMainActivity.loginParams.size(); i++) {
				Map<String, String> map = new HashMap<>();
				map.put("name", NewMainActivity.loginParams.get(i).getXqname() + "-"
						+  NewMainActivity.loginParams.get(i).getHousename());
				vList.add(map);
			}
			popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positions, long id) {
					// Relies on the popup rows keeping loginParams order.
					String text = NewMainActivity.loginParams.get(positions).getXqname() + "-"
							+ NewMainActivity.loginParams.get(positions).getHousename();
					houseName.setText(text);
					xqId=NewMainActivity.loginParams.get(positions).getXqid();
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			}, vList, false);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.head_rightext:
			startActivity(new Intent(this, PsAdviceHistoryActivity.class));
			break;
		case R.id.tv_call:
			Intent intent = new Intent(this, KeyBoardActivity.class).setFlags(1);
			// mPhoneNum may still be null if the contact request has not returned or has failed.
			intent.putExtra("callNum", mPhoneNum);
			startActivity(intent);
			break;
		case R.id.head_back:
			finish();
			break;
		case R.id.house_name:
			if (popupWindow != null) {
				// Shows the popup at the bottom centre, anchored to the root layout view.
				popupWindow.showAtLocation((View) this.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.btn_submit:
			// Disabled before validation; httpAdviceSubmit re-enables it on each path that fails.
			btnSubmit.setEnabled(false);
			httpAdviceSubmit();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
			List<Uri> selected = Matisse.obtainResult(data);
			Log.d("Matisse", "mSelected: " + mSelected);
			if (mSelected == null || mSelected.size() <= 0) {
				mSelected = new ArrayList<>();
			}
			// 最多保留10张图片
			for (Uri item : selected) {
				// Caps the list at ten: with 7 held and 5 picked, 3 are added and 2 dropped.
				if(mSelected.size()<10){
					mSelected.add(item);
				}
			}
			applyAdapter.setList(mSelected);
		}
	}

	/**
	 * 提交建议
	 */
	private void httpAdviceSubmit() {
		// Without a username or loginParams the method returns quietly, with no message shown.
		if (NewMainActivity.loginBean == null
				|| TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())
				|| NewMainActivity.loginParams == null) {
			btnSubmit.setEnabled(true);
			return;
		}
		String title = etTitle.getText().toString().trim();
		// A title is required; the details text may be empty.
		if (TextUtils.isEmpty(title)) {
			Tools.showToast(PsComplaintAdviceActivity.this,"请输入建议内容!!!");
			btnSubmit.setEnabled(true);
			return;
		}
		String desc = etDetail.getText().toString().trim();

		Map<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		// xqId is either the first area's id or the last area picked in the popup.
		params.put("xqId", xqId + "");
		params.put("title", title);
		params.put("desc", desc);
		Tools.showLoadingDialog(PsComplaintAdviceActivity.this);
		VolleyUtil.uploadRequest(this, "https://app.example/intellmanagerV2.0/online/advice",
				mSelected, "file", params, new VolleyListenerInterface(this) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				JBaseBean baseBean = JSON.parseObject(result, JBaseBean.class);
				if (baseBean != null && baseBean.getCode()==200) {
					Tools.showToast(PsComplaintAdviceActivity.this,"建议提交成功！！！");
					Intent intent = new Intent();
					// Broadcast so any receiver registered for this action can refresh after a new
					// suggestion.
					intent.setAction("update_mine_page");
					sendBroadcast(intent);
					finish();
				} else {
					// Re-enabled so the user can try again after a response code other than 200.
					btnSubmit.setEnabled(true);
					Tools.showToast(PsComplaintAdviceActivity.this,"建议提交失败！！！");
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Tools.hideLoadingDialog();
				Tools.showToast(PsComplaintAdviceActivity.this,"建议提交失败！！！");
				btnSubmit.setEnabled(true);
			}
		});
	}
}
