/*
 * Password reset screen: the user types a new password twice and taps finish. httpPost checks both
 * fields locally and then posts a form with the mobile number from the launching intent and the
 * password. A reply with result 0 shows success and opens LoginActivity; any other result, or a
 * network failure, shows a failure toast. The header's back link is relabelled as a cancel action
 * and finishes the screen.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.login.activity.LoginActivity;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
	private Button btnFinish;
	private EditText new_password, confir_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initTitle();
	}

	/**
	 * The header is restyled: white bar, back icon hidden, and the back text replaced by a green
	 * cancel label.
	 */
	private void initTitle() {
		findViewById(R.id.rl_headbar).setBackgroundColor(Color.WHITE);
		findViewById(R.id.head_backimg).setVisibility(View.GONE);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setTextColor(Color.parseColor("#04c907"));
		headBacktext.setText(getString(R.string.app_cancel));
		headTitle = (TextView) findViewById(R.id.head_title);
		new_password = (EditText) findViewById(R.id.new_password);
		confir_password = (EditText) findViewById(R.id.confir_password);

		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headTitle.setText("找回密码");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.btn_finish:
				httpPost();
				break;
			case R.id.head_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * The checks run in order (empty new password, empty confirmation, mismatch), and the first
	 * failure shows a toast and returns without a request. For example, "abc" and "abd" pass both
	 * empty checks and stop at the mismatch toast.
	 */
	private void httpPost() {
		String newPass = new_password.getText().toString();
		String confirPass = confir_password.getText().toString();
		if (newPass.length() == 0) {
			Tools.showToast(this, "请输入密码！");
			return;
		}
		if (confirPass.length() == 0) {
			Tools.showToast(this, "请输入确认码！");
			return;
		}
		if (!newPass.equals(confirPass)) {
			Tools.showToast(this, "两次输入不一致！");
			return;
		}
		// Taken from the launching intent; it is null if the caller did not supply it.
		String mobile = getIntent().getStringExtra("mobile");
		RequestParams params = new RequestParams();
		params.put("PV", 1);
		params.put("SEQ", 1001);
		params.put("CMD", 0xb4);
		params.put("mobile", mobile);
		// By this point confirPass equals newPass, so the confirmed value is what gets sent.
		params.put("value", confirPass);
		HttpClientUtil.post(
				"https://www.appserver.example:8443/app_interface.php",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset. If it is not JSON
						// or lacks "result", the catch only logs and no toast appears.
						String strJson = new String(arg2);
						try {
							JSONObject object = new JSONObject(strJson);
							int result = object.getInt("result");
							if (result == 0) {
								Tools.showToast(FindPasswordActivity.this,
										"密码修改成功！");
								// LoginActivity is started without finishing this screen, so this
								// screen stays on the back stack.
								startActivity(new Intent(
										FindPasswordActivity.this,
										LoginActivity.class));
							} else {
								Tools.showToast(FindPasswordActivity.this,
										"密码修改失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
										   Throwable arg3) {
						// A transport failure shows the same message as a non-zero result.
						Tools.showToast(FindPasswordActivity.this,
								"密码修改失败！");
					}
				});
	}

}
