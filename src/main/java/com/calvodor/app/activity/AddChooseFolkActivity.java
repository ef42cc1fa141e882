/*
 * Shows a list of recent calls from request 202, lets the user mark one row, and when the header's
 * right button is tapped returns that row's theguy value to the caller as the "sip" extra.
 * onCreate sets up the header and starts the request. The success callback parses the UTF-8 JSON
 * bytes into HistoryBean, builds the adapter and hands it the ischeck array, so row taps and
 * chooseFinish read the same selection state.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.HistoryAdapter;
import com.calvodor.app.comunication.bean.HistoryBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class AddChooseFolkActivity extends BaseActivity implements View.OnClickListener{
	private ListView listView;
	private HistoryAdapter adapter;
	private List<HistoryBean.CallParams> normal_list = new ArrayList<HistoryBean.CallParams>();
	private List list = null;
	/**
	 * Maps each list position to whether that row is marked; its keys must stay in step with the
	 * indices of normal_list, because chooseFinish reads rows by the same index.
	 */
	private SparseBooleanArray ischeck = new SparseBooleanArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addchoosefolk);
		initTitle();
		invalidateAdapter();
	}

	private void initTitle() {
		// The right header control routes through onClick to chooseFinish, while head_back
		// finishes without setting any result.
		findViewById(R.id.head_righ).setOnClickListener(this);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBackimg = (ImageView) findViewById(R.id.head_backimg);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headTitle = (TextView) findViewById(R.id.head_title);
		headRightext = (TextView) findViewById(R.id.head_rightext);
		headBack.setVisibility(View.VISIBLE);
		headBackimg.setVisibility(View.GONE);
		headBacktext.setText("取消");
		headTitle.setText("最近通讯");
		headRightext.setText("完成");
		headBack.setOnClickListener(this);
	}

	private void invalidateAdapter() {
		UbiHttpPosts.getInstance().http_202(new OnResultListener() {
			@Override
			public void onCall(int code, Object result) {
				// The response can arrive after the screen is gone, so the callback returns before
				// touching any view.
				if (isDestroyed())return;
				try {
					String string = new String((byte[]) result, "utf-8");
					System.out.println(string);
					HistoryBean fromJsonObject = GsonUtil.GsonToBean(string, HistoryBean.class);
					normal_list.clear();
					if(fromJsonObject!=null){
						// The list is replaced by the parsed one, which may be null; the size
						// check below covers that before seeding ischeck.
						normal_list = fromJsonObject.getParams();
					}
					if (normal_list!=null&&normal_list.size()>0) {
						for (int i = 0; i < normal_list.size(); i++) {
							ischeck.put(i, false);
						}
					}
					listView = (ListView) findViewById(R.id.listview);
					adapter = new HistoryAdapter(AddChooseFolkActivity.this, normal_list);
					adapter.setMultiSelect(true);
					adapter.setCheckArray(ischeck);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// single selection: clear all, then mark the tapped item
							for (int i = 0; i < ischeck.size(); i++) {
								ischeck.put(i, false);
							}
							// Every position already has a key, so append overwrites it like put;
							// tapping row 2 of 4 leaves only key 2 true.
							ischeck.append(position, true);
							adapter.setCheckArray(ischeck);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
		}, new OnResultListener() {
			@Override
			public void onCall(int code, Object result) {
				Tools.showToast(AddChooseFolkActivity.this, "请求失败！");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_righ:
			chooseFinish();
			break;

		default:
			break;
		}
	}

	private void chooseFinish() {
		// Returns the first marked position; with ischeck {0:false, 1:true} the result carries
		// normal_list.get(1).getTheguy(), and with nothing marked the screen stays open.
		for (int i = 0; i < ischeck.size(); i++) {
			if(ischeck.get(i)){
				HistoryBean.CallParams list = normal_list.get(i);
				System.out.println(list.getTheguy());
				Intent data = new Intent();
				data.putExtra("sip", list.getTheguy());
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}
}
