/*
 * Shows the logged-in user's door-opening records in a pull-to-refresh list. onCreate sets up the
 * header and the list, then posts a form request with CMD 198 and the username as jyhid. The JSON
 * response is parsed into OpenDoorInfo, and its params become a new OpenDoorInfoAdapter. A pull
 * from either end repeats the same request.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.OpenDoorInfoAdapter;
import com.calvodor.app.comunication.bean.OpenDoorInfo;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import org.apache.http.Header;

public class OpenDoorInfoActivity extends BaseActivity implements View.OnClickListener {
	private MyPullToRefreshLV noticeListView;
	private OpenDoorInfoAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opendoor_info);
		initTitle();
		initList();
		httpPost();
	}

	private void initTitle() {
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);

		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText("开门信息");
	}

	private void initList(){
		noticeListView = (MyPullToRefreshLV) findViewById(R.id.opendoorinfo_lv);
		// BOTH allows pulling from either end, and both reload the whole list; there is no paging.
		noticeListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置上拉刷新文本
		noticeListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"setPullLabel");
		// 设置正在刷新
		noticeListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("setRefreshingLabel");
		// 设置释放刷新
		noticeListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"setReleaseLabel");

		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

			}

		});

		noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				httpPost();
				// The refresh indicator closes after a fixed 1000 ms, whether or not the response
				// has arrived.
				noticeListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						noticeListView.onRefreshComplete();
					}
				}, 1000);
			}
		});
		noticeListView.initRefreshTips();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_back:
				finish();
			default:
				break;
		}

	}

	private void httpPost() {// 发送数据到服务器
		RequestParams params = new RequestParams();
		// Sent as form fields; jyhid requires NewMainActivity.loginBean to be set before this
		// screen opens.
		params.put("PV",  1);
		params.put("SEQ",1001);
		params.put("CMD", 198);
		params.put("jyhid", NewMainActivity.loginBean.getUsername());


		// Each path through the handler below closes this dialog again.
		Tools.showLoadingDialog(this);
		HttpClientUtil.post("https://service.example:8443/interface.php", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonstr = null;
				try {
					// Any exception while decoding, parsing or building the adapter falls to the
					// catch, which closes the dialog and shows an error toast.
					jsonstr = new String(responseBody,"utf-8");
					Tools.hideLoadingDialog();
					Log.i("开门记录", jsonstr+"");
					OpenDoorInfo openDoorInfo = GsonUtil.GsonToBean(jsonstr, OpenDoorInfo.class);
					// Each response replaces the adapter with a new one, so the list always shows
					// only the latest result.
					noticeListView.setAdapter(null);
					adapter = new OpenDoorInfoAdapter(OpenDoorInfoActivity.this, openDoorInfo.getParams());
					noticeListView.setAdapter(adapter);
				} catch (Exception e){
                    e.printStackTrace();
					Tools.hideLoadingDialog();
					Tools.showToast(OpenDoorInfoActivity.this, "用户不存在，发送失败！");
                }
			}

			// Network failures close the loading dialog opened above and show an error.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tools.hideLoadingDialog();
				Tools.showToast(OpenDoorInfoActivity.this, "网络异常，发送失败！");
			}
		});
	}
}
