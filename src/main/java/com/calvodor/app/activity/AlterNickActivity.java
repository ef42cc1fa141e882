/*
 * Lets the user change the nickname. The current nickname from the "nickname" extra is shown, and
 * the new one from et_nickname is sent with http_150 (second argument 1). A callback code of 0
 * means the response is raw bytes holding JSON. A "result" of 0 in that JSON sets the activity
 * result to 1 and closes the screen; any other outcome shows a failure toast or, on a parse error,
 * is only logged.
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

import org.json.JSONObject;

public class AlterNickActivity extends BaseActivity implements View.OnClickListener{
	
	private Button btnFinish;
	
	private EditText et_nickname ;
	private TextView tv_nickname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alternickname);
		initTitle();
	}
	
	private void initTitle(){
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		
		headBack.setVisibility(View.VISIBLE);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText("修改昵称");
		headBack.setOnClickListener(this);
		
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		
		String nickName = getIntent().getStringExtra("nickname");
		// Without the extra, tv_nickname keeps its layout default.
		if(nickName != null){
			tv_nickname.setText(nickName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.btn_finish:
			// There is no break, so this falls into default, which does nothing.
			httpPost();
		default:
			break;
		}
	}
	
	private void httpPost(){
		String nickName = et_nickname.getText().toString();
		// Only an empty string is rejected; a nickname of spaces passes and is sent as typed.
		if(nickName.length() == 0){
			Tools.showToast(this, "请输入昵称！");
			return;
		}

		UbiHttpPosts.getInstance().http_150(nickName, 1, new OnResultListener() {
			@Override
			public void onCall(int code, Object response) {
				if(code == 0){
					try {
						// On code 0 the response is cast to byte[] and decoded as UTF-8 before
						// being parsed as JSON.
						String strJson =  new String((byte[])response, "utf-8");
						JSONObject obj = new JSONObject(strJson);
						int result = obj.getInt("result");
						if(result == 0){
							// The caller receives result code 1 rather than RESULT_OK, so it must
							// check for 1.
							setResult(1);
							finish();
						}else{
							Tools.showToast(AlterNickActivity.this, "修改失败！");
						}
						
					} catch (Exception e) {
						// A malformed body is only logged; no toast is shown and the screen stays
						// open.
						e.printStackTrace();
					}
					
				}else{
					Tools.showToast(AlterNickActivity.this, "修改失败！");
				}
				
			}
		});
	}

}
