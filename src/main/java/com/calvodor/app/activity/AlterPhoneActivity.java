/*
 * Checks the number format locally, then asks the server with CMD 152 whether the number is
 * registered, where result 0 means it is. What happens next depends on the type extra: type 2
 * moves on to FindPasswordActivity with the number, and any other type goes to changePhone.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;

/**
 * Phone number step. With type 2 (forgotten password, from the login screen) the number must
 * belong to an account (CMD 152 answers for it); FindPasswordActivity then sets the new password.
 * Otherwise (a new number, from Mine) the number must belong to none.
 */
public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener {
	private EditText etPhone;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alterphone);
		// A missing extra gives 0, which takes the change-number path.
		type = getIntent().getIntExtra("type", 0);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText(type == 2 ? "找回密码" : "更换手机号");
		etPhone = (EditText) findViewById(R.id.et_phone);
		Button next = (Button) findViewById(R.id.btn_next);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
				break;
			case R.id.btn_next:
				checkPhone(etPhone.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	private void checkPhone(final String phone) {
		// Accepts exactly 11 digits starting with 1; surrounding spaces were trimmed before this
		// check.
		if (!phone.matches("1\\d{10}")) {
			Tools.showToast(this, "请输入正确的手机号！");
			return;
		}
		UbiHttpPosts.getInstance().http_152(phone, new OnResultListener() {
			@Override
			public void onCall(int result, Object o) {
				if (type != 2) {
					// result == 0 means the number already has an account, which blocks the
					// change.
					changePhone(phone, result == 0);
				} else if (result != 0) {
					Tools.showToast(AlterPhoneActivity.this, "该手机号未注册！");
				} else {
					startActivity(new Intent(AlterPhoneActivity.this, FindPasswordActivity.class).putExtra("mobile", phone));
					// Finishing here takes this step off the stack, so going back from
					// FindPasswordActivity skips it.
					finish();
				}
			}
		});
	}

	/** Changing the number (from Mine): a number no account has is set with CMD 150 type 4. */
	private void changePhone(String phone, boolean registered) {
		if (registered) {
			Tools.showToast(this, "该手机号已注册！");
			return;
		}
		UbiHttpPosts.getInstance().http_150(phone, 4, new OnResultListener() {
			@Override
			public void onCall(int code, Object response) {
				if (UbiHttpPosts.changed(code, response)) {
					// Result code 1 makes Mine fetch the profile again.
					setResult(1);
					finish();
				} else {
					Tools.showToast(AlterPhoneActivity.this, "修改失败！");
				}
			}
		});
	}
}
