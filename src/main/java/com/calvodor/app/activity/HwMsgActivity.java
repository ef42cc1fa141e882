/*
 * Alarm notification list: it reads the "xqs" extra and sets up a vertical RecyclerView with
 * spacing. It then requests the messages through UbiHttpPosts.http_hw_msg and fills the adapter
 * when the call reports state 0 with a non-empty list. initView must run before httpMsg, because
 * it sets xqs and creates msgAdapter, both of which the request and its callback use.
 */
package com.calvodor.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.adapter.SpaceItemDecoration;
import com.calvodor.R;
import com.calvodor.app.adapter.HwMsgAdapter;
import com.calvodor.app.comunication.bean.HwMsgBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;

import java.util.List;

public class HwMsgActivity extends BaseActivity {

	private List<HwMsgBean> dataList = null;
	private RecyclerView recyclerView;
	private HwMsgAdapter msgAdapter;
	private String xqs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited context field is set first because initView uses it for the layout manager
		// and the adapter.
		context = this;
		setContentView(R.layout.activity_hw_msg);
		initHead();
		initView();
		httpMsg();
	}

	private void initHead() {
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setText(getString(R.string.app_door_back));

		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("报警通知");
	}

	private void initView() {
		// Passed unchanged as the request argument in httpMsg.
		xqs = getIntent().getStringExtra("xqs");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		int space = getResources().getDimensionPixelOffset(R.dimen.layout_10);
		recyclerView.addItemDecoration(new SpaceItemDecoration(space,true));
        msgAdapter = new HwMsgAdapter(context);
        recyclerView.setAdapter(msgAdapter);
	}

	private void httpMsg() {
		UbiHttpPosts.getInstance().http_hw_msg(xqs, new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCall(int onResultState, Object onResult) {
				// Only state 0 is handled; any other state is ignored, and the list stays empty.
				if (onResultState == 0) {
					dataList = (List<HwMsgBean>) onResult;
					// A null or empty result leaves the adapter untouched, while dataList still
					// keeps whatever was returned.
					if (dataList != null && dataList.size() > 0) {
						msgAdapter.setList(dataList);
					}
				}
			}
		});
	}

}
