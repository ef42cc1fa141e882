/*
 * Shows the detail of one pass card. On creation it reads the isSend flag and an account number
 * from the launching Intent and shows either the tips text or the settings icon. It then
 * serializes the DetailPassBean extra to JSON and sends it through SendSipMessage. A
 * CoreListenerStub registered on the Linphone core parses each incoming chat message as JSON and,
 * when its CMD is 113, fills the name and valid-time views from the reply. The listener is kept in
 * a field so that onDestroy can remove the same instance.
 */
package com.calvodor.app.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.comunication.bean.DetailPassBean;
import com.calvodor.app.comunication.bean.DetailResponseInfo;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.view.ItemsPPWindow;
import com.calvodor.util.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.CoreListenerStub;

public class PassCardDetailActivity extends BaseActivity{
	private static final String GAT="PassCardDetailActivity";
	private TextView tvName;
	private TextView validTime;
	private ImageView ib_set;
	/**
	 * Account number from the Intent, -1 when absent, handed to the settings menu window.
	 */
	private int spiAccound;
	private boolean isSend;
	private CoreListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcarddetail);
		// Must run first, because showOrGoneViews and the settings click handler read the isSend
		// and spiAccound values set here. initViews must also come before any reply, since
		// responseDetailPass writes to tvName and validTime.
		getIntentExtra();
		showOrGoneViews();
		initViews();
		getDetailPass();    //发送
		listenerBase();  //监听
	}
	//根据isSend的值，设置两种状态
	private void showOrGoneViews() {
		if (isSend) {
			findViewById(R.id.tv_passcardtips).setVisibility(View.GONE);
			findViewById(R.id.iv_setting).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.tv_passcardtips).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_setting).setVisibility(View.GONE);
		}
	}
	//初始化布局，并设置点击事件
	private void initViews() {
		ib_set=(ImageView)findViewById(R.id.iv_setting);
		tvName = (TextView)findViewById(R.id.tv_name);
		validTime = (TextView)findViewById(R.id.valid_time);
		setOnClicks();
	}
	
	private void listenerBase(){
		listener = new CoreListenerStub() {

			@Override
			public void onMessageReceived(Core lc, ChatRoom cr,
					ChatMessage msg) {
				String msg_text = msg.getText();
				Log.v(GAT,"PassCardDetailActivitymessageReceived is >>>"+msg_text);
				JSONObject action_info = null;
				// A text that is not JSON or has no integer CMD raises JSONException, which is
				// only printed.
				int CMD =0;
				try {
					action_info = new JSONObject(msg_text);						
					CMD = action_info.getInt("CMD");
					// 113：通行证详情的响应
					if(CMD==113){
						responseDetailPass(msg_text);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}                
			}
		};
		// If the manager is already destroyed, the listener is not added and no reply will update
		// the views.
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc != null) {
			lc.addListener(listener);
		}
	}

	/**设置按钮点击事件，弹出设置菜单*/
	private void setOnClicks() {
		ib_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				ItemsPPWindow	mPPWindow=new ItemsPPWindow(PassCardDetailActivity.this,spiAccound,3);
				mPPWindow.showAsDropDown(v);
			}
		});
	}
	/**获取创建页面之前需要知道的值*/
	private void getIntentExtra() {
		isSend=getIntent().getBooleanExtra("isSend", true);
		spiAccound=getIntent().getIntExtra("spiAccound", -1);
	}
	//发送数据请求
	private void getDetailPass() {
		Intent intent = getIntent();
		if(intent != null){
			Gson gs = new Gson();
			// The "info" extra is expected to be a DetailPassBean; Gson turns it into the JSON
			// text sent as the request.
			DetailPassBean info = (DetailPassBean) (intent.getExtras().getSerializable("info"));
			String strContent = gs.toJson(info);
			System.out.println(strContent);
			SendSipMessage.getInstance(this).sendMessage(strContent);
		}
	}
	//处理接收到的数据
	private void responseDetailPass(String string) {
		DetailResponseInfo info = GsonUtil.GsonToBean(string, DetailResponseInfo.class);
		if(info!=null){
			// Shows the reply's TO field as the name and its params end time after a fixed
			// valid-time prefix.
			tvName.setText(info.getTO());
			validTime.setText("有效时间："+info.getParams().getEndtime());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		// The same listener instance added in listenerBase is removed so the core stops calling
		// back into this finished activity.
		if (lc != null && listener!=null) {
			lc.removeListener(listener);
		}
	}
}
