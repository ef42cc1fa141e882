/*
 * Lists the logged-in user's cars, lets the user delete entries, and opens PsCarinfoAddActivity to
 * add one. initData posts the username and loads the returned list into the adapter. A successful
 * delete, or a RESULT_OK from the add screen under request code 100, calls initData again to
 * reload from the server. The header's right-hand text toggles isDel, which is passed to the
 * adapter to show or hide its delete controls. A delete tap comes back through the adapter's
 * callback into httpDelItem.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.PsCarinfoListAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyCarInfoBean;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆信息页面
 */
public class PsCarinfoListActivity extends BaseActivity {

	private ListView listView;
	private PsCarinfoListAdapter listAdapter;
	private List<PropertyCarInfoBean> beans;
	/**
	 * Delete mode flag; starts false and flips on each tap of the header's right-hand text.
	 */
	private boolean isDel = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_carinfo_list);

		initTitle();
		initView();
		initData();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {

		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headRighimg = (ImageView) findViewById(R.id.head_righimg);
		headRighimg.setImageResource(R.mipmap.app_message);
		headRighimg.setVisibility(View.GONE);
		headRightext = (TextView) findViewById(R.id.head_rightext);
		headRightext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isDel){
					isDel = false;
					// The label names the action the next tap will perform.
					headRightext.setText("删除");
				}else{
					isDel = true;
					headRightext.setText("取消");
				}
				if(listAdapter!=null){
					// Tells the adapter to switch its rows into or out of delete mode.
					listAdapter.setDelImg(isDel);
				}

			}
		});
		headRightext.setText(getString(R.string.delete));
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack.setVisibility(View.VISIBLE);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getString(R.string.ps_carinfo_clxx));

		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.add_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 is matched in onActivityResult to trigger a reload.
				startActivityForResult(new Intent(PsCarinfoListActivity.this, PsCarinfoAddActivity.class), 100);
			}
		});
	}

	/**
	 * 初始化页面布局
	 */
	private void initView() {

		listView = (ListView) findViewById(R.id.list_view);
		listAdapter = new PsCarinfoListAdapter(this, new PsCarinfoListAdapter.OnDelItem() {
			@Override
			public void delItem(PropertyCarInfoBean carId) {
				httpDelItem(carId);
			}
		});
		listView.setAdapter(listAdapter);
	}

	/**
	 * 删除车辆
	 */
	private void httpDelItem(PropertyCarInfoBean carId){
		HashMap<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		// The server identifies the car by the bean's carId.
		params.put("carId",carId.getCarId());

		Tools.showLoadingDialog(this);

		VolleyUtil.RequestPost("https://app.example/intellmanagerV2.0/park/delCar", params, new VolleyListenerInterface(this) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				JBaseBean baseBean = JSON.parseObject(result, new TypeReference<JBaseBean>(){});
				// Responses with a code other than 200 only close the dialog, with no message
				// shown.
				if(baseBean!=null&&baseBean.getCode()==200){
					// Reloads the whole list from the server rather than removing the row locally.
					initData();
					Tools.showToast(UbiApplication.getContext(),"删除成功!");
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Tools.hideLoadingDialog();
				Tools.showToast(UbiApplication.getContext(),"删除失败!");
			}
		});
	}

	/**
	 * 获取车辆列表
	 */
	private void initData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());

		Tools.showLoadingDialog(this);

		VolleyUtil.RequestPost("https://app.example/intellmanagerV2.0/park/carGroup", params, new VolleyListenerInterface(this) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				JBaseBean<List<PropertyCarInfoBean>> baseBean = null;
				// The Gson TypeToken keeps the generic List element type; any parse exception
				// leaves baseBean null, so the shown list stays unchanged.
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<JBaseBean<List<PropertyCarInfoBean>>>(){}.getType();
					baseBean = gson.fromJson(result, type);
				}catch (Exception e){

				}

				if(baseBean!=null&&baseBean.getCode()==200){
					beans=baseBean.getData();
					// The adapter receives the new list and notifyAdapter redraws it.
					listAdapter.setList(beans);
					notifyAdapter();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				Tools.hideLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen returned RESULT_OK; leaving that screen with back keeps
		// the current list.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				initData();
			}
		}
	}

	/**
	 * 刷新数据集合
	 */
	private void notifyAdapter() {
		listAdapter.notifyDataSetChanged();
	}
}
