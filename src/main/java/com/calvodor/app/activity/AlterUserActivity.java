/*
 * Takes the trimmed text, refuses it when empty, and posts it with CMD 150 type 2. On success it
 * returns result code 1 and closes; otherwise it stays open with a toast so the user can try
 * again.
 */
package com.calvodor.app.activity;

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
 * Sets the home name (show_name), which Mine lets the user set while it is still the phone number;
 * CMD 150 with type 2, as AlterNickActivity sets the nickname with type 1.
 */
public class AlterUserActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alteruser);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("设置家庭名称");
		et_username = (EditText) findViewById(R.id.et_username);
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
		// Because of the trim, a name made only of spaces counts as empty.
		String name = et_username.getText().toString().trim();
		if (name.length() == 0) {
			Tools.showToast(this, "请输入家庭名称！");
			return;
		}
		// The type argument selects which profile field CMD 150 sets, so it must stay 2 for the
		// home name.
		UbiHttpPosts.getInstance().http_150(name, 2, new OnResultListener() {
			@Override
			public void onCall(int code, Object response) {
				if (UbiHttpPosts.changed(code, response)) {
					// Result code 1 makes Mine fetch the profile again.
					setResult(1);
					finish();
				} else {
					Tools.showToast(AlterUserActivity.this, "修改失败！");
				}
			}
		});
	}
}
