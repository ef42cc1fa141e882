/*
 * Shows the logged-in user's online application records in a pull-to-refresh list and lets the
 * user cancel one. onCreate sets up the header, binds the adapter, then loads the records from the
 * server, keeping them in dataList and handing them to the adapter. Tapping an item's action
 * stores its index in position and opens a confirm dialog. Confirming sends a cancel request for
 * the record at that index and, on success, reloads the whole list. Both requests are skipped
 * while NewMainActivity.loginBean is null.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.PsOnlineApplyRecordAdapter;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * @name：在线申请记录页面
 */
public class PsOnlineApplyRecordActivity extends BaseActivity {
	private MyPullToRefreshLV pullToRefreshLV;
	/**
	 * Latest list returned by the server; httpCancelApply reads the record at position from it, so
	 * the list must be loaded before any cancel.
	 */
	private List<PropertyOnlineApplyRecordBean> dataList;
	private PsOnlineApplyRecordAdapter recordAdapter;
	/**
	 * Index of the item whose cancel was requested, set by the adapter callback and read after the
	 * user confirms.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_online_apply_record);
		initTitle();
		// The adapter must exist before httpOnlineRecord runs, because the success callback passes
		// the result to it.
		initList();
		httpOnlineRecord();
	}



	private void initTitle(){
		headBack = (LinearLayout)findViewById(R.id.head_back);
		headBacktext = (TextView)findViewById(R.id.head_backtext);
		headTitle = (TextView)findViewById(R.id.head_title);

		headBack.setVisibility(View.VISIBLE);

		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getString(R.string.online_record));

		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initList() {
		pullToRefreshLV = (MyPullToRefreshLV) findViewById(R.id.refresh_list);
		recordAdapter = new PsOnlineApplyRecordAdapter(PsOnlineApplyRecordActivity.this, new OnItemListener() {
			@Override
			public void call(Object object) {
				// The adapter reports the tapped item's index as an Integer; the cast fails if it
				// passes anything else.
				position = (Integer) object;
				showDialog();
			}
		});
		pullToRefreshLV.setAdapter(recordAdapter);
	}

	/**
	 * 在线申请记录
	 */
	private void httpOnlineRecord(){
		if(NewMainActivity.loginBean == null){
			return;
		}
		HashMap<String,String> params = new HashMap<>();
		// The server identifies the user by the login username under the key systemJyh.
		params.put("systemJyh",NewMainActivity.loginBean.getUsername());
		VolleyUtil.RequestPost("https://www.server.example/intellmanagerV2.0/online/getOnlineRecord", params, new VolleyListenerInterface(PsOnlineApplyRecordActivity.this) {
			@Override
			public void onMySuccess(String result) {
				Gson gson = new Gson();
				Type type  = new TypeToken<JBaseBean<List<PropertyOnlineApplyRecordBean>>>(){}.getType();
				JBaseBean<List<PropertyOnlineApplyRecordBean>> baseBean = gson.fromJson(result,type);
				// Only a parsed body with code 200 replaces the list; any other code, a null parse
				// or a network error leaves the shown records as they were.
				if (baseBean != null && baseBean.getCode() == 200){
					dataList = baseBean.getData();
					recordAdapter.setList(dataList);
				}
			}

			@Override
			public void onMyError(VolleyError error) {

			}
		});
	}

	private void showDialog(){
		new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "您确定要取消申请？", Gravity.CENTER, new OnResultListener() {
			@Override
			public void onCall(int position, Object object) {
				// Result 0 is taken as the confirm button; any other result closes the dialog
				// without a request.
				if(position == 0){
					httpCancelApply();
				}
			}
		}).showDialog();
	}


	private void httpCancelApply(){
		if(NewMainActivity.loginBean == null){
			return;
		}
		// Id and type both come from the record at the stored index of dataList.
		String recordId = String.valueOf(dataList.get(position).getRecordId());
		String recordType = String.valueOf(dataList.get(position).getRecordType());
		// The loading dialog is hidden in the callback whatever the outcome.
		Tools.showLoadingDialog(this);

		UbiHttpPosts.getInstance().httpCancelApply(this, recordId, recordType, new OnResultListener() {
			@Override
			public void onCall(int position, Object object) {
				// Inside this callback position is the result code, shadowing the field; 0 means
				// the cancel succeeded, and the list is fetched again to show the change.
				Tools.hideLoadingDialog();
				if(position == 0){
					httpOnlineRecord();
				}else{
					Tools.showToast(PsOnlineApplyRecordActivity.this,"取消申请失败！！！");
				}
			}
		});
	}
}
