/*
 * Checks the form locally, in order: the old password must equal the remembered one, the new
 * password must not be empty, and the confirmation must match. It then reads the cached profile
 * for the phone number and posts the change. Each failed check stops at its own toast. A reply
 * counts as success only when its JSON result is 0, and only then is the remembered password
 * replaced and the confirmation dialog shown.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.comunication.bean.PersonalBean;
import com.calvodor.app.dialogfrag.ChangePWDialg;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改密码: the old password is checked against the one remembered at login, then the new one is
 * set for the account's phone with the same CMD 180 that FindPasswordActivity posts.
 */
public class AlterPasswordActivity extends BaseActivity implements View.OnClickListener {
	private EditText old_password, new_password, confir_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterpassword);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("修改密码");
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		confir_password = (EditText) findViewById(R.id.confir_password);
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.btn_finish:
				httpPost();
				break;
			default:
				break;
		}
	}

	private void httpPost() {
		String oldPass = old_password.getText().toString();
		final String newPass = new_password.getText().toString();
		// The stored copy is the only check of the old password; the request itself carries just
		// the phone number and the new value.
		if (!oldPass.equals(SharedPreferencesUtil.getPwdName(this, "pwd"))) {
			Tools.showToast(this, "原密码不正确！");
			return;
		}
		// Empty is the only length rule; any non-empty text is sent as typed, spaces included.
		if (newPass.length() == 0) {
			Tools.showToast(this, "请输入密码！");
			return;
		}
		if (!newPass.equals(confir_password.getText().toString())) {
			Tools.showToast(this, "两次输入不一致！");
			return;
		}
		// The phone comes from the profile that Mine cached.
		PersonalBean bean = (PersonalBean) SharedPreferencesUtil.readBinary(this, "personal_key");
		// Without a cached profile there is no phone number to send, so the change fails before
		// any request goes out.
		if (bean == null) {
			Tools.showToast(this, "密码修改失败！");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("PV", 1);
		params.put("SEQ", 1001);
		// 0xb4 is 180, the command number. PV and SEQ are fixed for every call.
		params.put("CMD", 0xb4);
		params.put("mobile", bean.getPhone());
		params.put("value", newPass);
		HttpClientUtil.post("https://www.appserver.example:8443/app_interface.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] body) {
						try {
							// The body is decoded as UTF-8. A body that is not JSON, or lacks
							// result, throws and falls through to the failure toast, as does any
							// result other than 0.
							if (new JSONObject(new String(body, "utf-8")).getInt("result") == 0) {
								// Kept as the remembered password, so the next login and Mine's check use it.
								SharedPreferencesUtil.saveObject(AlterPasswordActivity.this, "Login", "pwd", newPass);
								new ChangePWDialg().show(getSupportFragmentManager(), "ChangePWDialg");
								// The early return skips the failure toast below.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Tools.showToast(AlterPasswordActivity.this, "密码修改失败！");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
						// Network and HTTP errors show the same toast as a rejected change.
						Tools.showToast(AlterPasswordActivity.this, "密码修改失败！");
					}
				});
	}
}
