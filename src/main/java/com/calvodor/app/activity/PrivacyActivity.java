/*
 * Shows two privacy switches whose on/off state is kept on the server and sent as phone_call and
 * show_name_call. On start httpPost sends a CMD 170 query, and getState draws each switch icon
 * from the reply. Tapping a row flips the matching value between 0 and 1 and posts both values
 * with CMD 168; a reply with CMD 169 and result 0 triggers a fresh query, so the icons change only
 * once the server state is read back. changeRegisterState and getSelectState keep a separate local
 * copy of the switches in shared preferences.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Name of the shared-preferences store; the two strings below are the keys within it.
	 */
	private final String privacySeting = "privacy_seting";// 隐私的sp名字
	private final String registerphotocall = "registerphotocall";
	private final String registerjyhcall = "registerjyhcall";

	private LinearLayout ll_registerphotocall;
	private LinearLayout ll_registerjyhcall;
	private ImageView iv_registerphotocall;
	private ImageView iv_registerjyhcall;

	private boolean isRegisterPhotoCall;
	private boolean isRegisterJYHCall;
	
	/**
	 * Server values for the two switches, 0 for off and anything else drawn as on; both start at 0
	 * until the first reply.
	 */
	private int phone_call;
	private int show_name_call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_privacy);
		initViews();
		// An empty type sends the CMD 170 query for the current settings.
		httpPost("");
	}
	
	private void initViews() {
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("隐私");
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setText("返回");
		
		ll_registerphotocall = (LinearLayout) findViewById(R.id.ll_registerphotocall);
		ll_registerphotocall.setOnClickListener(this);
		
		ll_registerjyhcall = (LinearLayout) findViewById(R.id.ll_registerjyhcall);
		ll_registerjyhcall.setOnClickListener(this);
		
		iv_registerphotocall = (ImageView) findViewById(R.id.iv_registerphotocall);
		iv_registerjyhcall = (ImageView) findViewById(R.id.iv_registerjyhcall);
		
	}

	/**
	 * 得到保存的状态
	 */
	private void getSelectState() {//通过sp得到保存的状态
		
		// Both flags default to false when nothing has been saved yet.
		isRegisterPhotoCall = (Boolean) SharedPreferencesUtil.getObject(this, privacySeting, registerphotocall, false);
		getAViewState(iv_registerphotocall, isRegisterPhotoCall);
		
		isRegisterJYHCall = (Boolean) SharedPreferencesUtil.getObject(this, privacySeting, registerjyhcall, false);
		getAViewState(iv_registerjyhcall, isRegisterJYHCall);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:// 返回
			finish();
			break;
			
		case R.id.ll_registerphotocall:
			// The icon is not touched here; it is redrawn from the server reply.
			if (phone_call == 0) {
				phone_call = 1;
			}else{
				phone_call = 0;
			}
			// Both current values are sent, not only the one that was flipped.
			httpPost("1");
			break;
			
		case R.id.ll_registerjyhcall:
			if (show_name_call == 0) {
				show_name_call = 1;
			}else{
				show_name_call = 0;
			}
			httpPost("1");
			break;
		}
	}

	/**
	 * Flips the stored flag for the given row, swaps its icon to match, and saves the new value
	 * under that row's key.
	 */
	private void changeRegisterState(int id) {
		if (id == R.id.ll_registerphotocall) {
			if (isRegisterPhotoCall) {
				iv_registerphotocall.setImageResource(R.mipmap.seting_off);
				isRegisterPhotoCall = false;
			} else {
				iv_registerphotocall.setImageResource(R.mipmap.seting_on);
				isRegisterPhotoCall = true;
			}
			SharedPreferencesUtil.saveObject(PrivacyActivity.this, privacySeting, registerphotocall, isRegisterPhotoCall);
		} else if (id == R.id.ll_registerjyhcall) {
			if (isRegisterJYHCall) {
				iv_registerjyhcall.setImageResource(R.mipmap.seting_off);
				isRegisterJYHCall = false;
			} else {
				iv_registerjyhcall.setImageResource(R.mipmap.seting_on);
				isRegisterJYHCall = true;
			}
			SharedPreferencesUtil.saveObject(PrivacyActivity.this, privacySeting, registerjyhcall, isRegisterJYHCall);
		}
	}

	private void getAViewState(ImageView image, boolean isTrue) {
		if (isTrue) {// 选中图片
			image.setImageResource(R.mipmap.seting_on);
		} else {// 还原图片
			image.setImageResource(R.mipmap.seting_off);
		}
	}
	
	private void httpPost(String type){
		RequestParams params = new RequestParams();
		params.put("PV", 1);
		params.put("SEQ", 1001);
		params.put("jyhid", NewMainActivity.loginBean.getUsername());
		// Type "1" sends the switch values as an update; any other value, including null, sends a
		// query.
		if (type != null && type.equals("1")) {
			params.put("phone_call", phone_call);
			params.put("show_name_call", show_name_call);
			params.put("CMD", 168);
		}else{
			params.put("CMD", 170);
		}
		
		Tools.showLoadingDialog(PrivacyActivity.this);
		HttpClientUtil.post("https://www.app-host.example:8443/app_interface.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Tools.hideLoadingDialog();
				String strJson = null;
				// If the body is not valid JSON these stay 0 and the raw text goes to getState,
				// where the parse error is caught and the icons are left unchanged.
				int CMD = 0, result = 0;
				try {
					strJson = new String(responseBody, "utf-8");
					JSONObject obj = new JSONObject(strJson);
					CMD = obj.getInt("CMD");
					result = obj.getInt("result");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A 169 reply with result 0 is followed by a new query; a 169 reply with any other
				// result leaves the screen as it is.
				if (CMD == 169) {
					if (result == 0) {
						httpPost("");
					}
				}else {
					getState(strJson);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tools.hideLoadingDialog();
			}

		});
	}
	
	private void getState(String json){
		try {
			JSONObject object = new JSONObject(json);
			// The params value is read as text and parsed into its own object.
			JSONObject params = new JSONObject(object.getString("params"));
			phone_call = params.getInt("phone_call");
			show_name_call = params.getInt("show_name_call");
			// Any nonzero value shows the on icon.
			if (phone_call == 0) {
				getAViewState(iv_registerphotocall, false);
			}else{
				getAViewState(iv_registerphotocall, true);
			}
			if (show_name_call == 0) {
				getAViewState(iv_registerjyhcall, false);
			}else{
				getAViewState(iv_registerjyhcall, true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
