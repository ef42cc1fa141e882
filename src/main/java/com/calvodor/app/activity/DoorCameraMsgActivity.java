/*
 * Lists alarm snapshot messages for one camera, chosen by the "tid" and "name" extras, and lets
 * the user select and delete them. http_256 loads the messages into DoorCameraMsgAdapter. The
 * header's right button switches edit mode, which slides in a delete bar and makes a row tap
 * toggle its checkbox instead of opening DoorCameraDetailActivity. The selection is kept in the
 * adapter's static SparseArray, keyed by row position. Deleting collects the picture names of the
 * selected rows, turns them into JSON for http_258, and reloads the list 500 ms after a successful
 * delete.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.DoorCameraMsgAdapter;
import com.calvodor.app.comunication.bean.DoorCameraMsgBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class DoorCameraMsgActivity extends BaseActivity {

	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * arrayMap and detail are rebuilt on every delete tap; detail is the list that httpDelMsg
	 * turns into JSON.
	 */
	private ArrayMap<String, String> arrayMap = null;
	private List<ArrayMap<String, String>> detail = null;
	private ListView listView;
	private LinearLayout deleteLayout;
	private Animation mHiddenAction;
	private Animation mShowActin;
	private DoorCameraMsgAdapter adapter;
	private boolean isEdit;

	private String tid, name;
	private List<DoorCameraMsgBean.DetailBean> dataList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_door_camera_msg);
		// context must be set before initHead, because the wait dialog and the detail intent are
		// both built from it.
		context = this;

		initHead();
		initList();
		initSwipeLayout();
		httpListMsg();
	}

	private void initHead() {
		mWaitDialog = UbiHttpPosts.getInstance().createWaitDialog(context);

		// The extras are read here, before httpListMsg runs in onCreate, so tid is already set
		// when the first request goes out.
		tid = getIntent().getStringExtra("tid");
		name = getIntent().getStringExtra("name");

		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setText(getString(R.string.app_door_back));

		headTitle = (TextView) findViewById(R.id.head_title);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);

		headTitle.setText("报警抓拍");
		LayoutUtil.getInstance().getFocus(headTitle);

		headRightext = (TextView) findViewById(R.id.head_rightext);
		headRightext.setText("编辑");

		// 隐藏头部右侧图标
		findViewById(R.id.head_righimg).setVisibility(View.GONE);

		// Slides the delete bar up from one of its own heights below into place over 500 ms;
		// mHiddenAction does the reverse, from 0 down to one height.
		mShowActin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f);
		mShowActin.setDuration(500);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f);
		mHiddenAction.setDuration(500);

		findViewById(R.id.head_righ).setOnClickListener(listener);
		findViewById(R.id.text_dalete).setOnClickListener(listener);
		findViewById(R.id.text_cancel).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.head_righ:
				if (isEdit) {
					cancelDel();
				} else {
					isEdit = true;
					headRightext.setText("取消");
					deleteLayout.startAnimation(mShowActin);
					deleteLayout.setVisibility(View.VISIBLE);
				}
				// This runs after both branches, so the adapter always ends up with the final
				// isEdit value, including after cancelDel.
				adapter.setEdit(isEdit);
				break;
			case R.id.text_cancel:
				cancelDel();
				break;
			case R.id.text_dalete:
				SparseArray<Boolean> map = DoorCameraMsgAdapter.getIsSelected();
				// Nothing is sent unless the selection map has entries and at least one of them is
				// checked.
				if (map != null && map.size() > 0) {
					detail = new ArrayList<ArrayMap<String, String>>();
					// Keys are read as 0 through size-1, treating them as row positions. For
					// example, {0:true, 1:false, 2:true} gives [{pic:name of row 0}, {pic:name of
					// row 2}].
					for (int k = 0; k < map.size(); k++) {
						arrayMap = new ArrayMap<String, String>();
						if (map.get(k)) {
							DoorCameraMsgBean.DetailBean bean = adapter.getItem(k);
							arrayMap.put("pic", bean.getPicname());
							detail.add(arrayMap);
						}
					}
					if(detail != null && detail.size() > 0) {
						httpDelMsg();
					}
				}
				break;
			}
		}
	};

	private void cancelDel() {
		// Leaving edit mode only takes effect when a non-empty list has loaded. When it does,
		// every selection flag is set to false and written back through setIsSelected.
		if (dataList != null && dataList.size() > 0) {
			isEdit = false;
			headRightext.setText("编辑");
			deleteLayout.startAnimation(mHiddenAction);
			deleteLayout.setVisibility(View.GONE);
			SparseArray<Boolean> map = DoorCameraMsgAdapter.getIsSelected();
			for (int k = 0; k < map.size(); k++) {
					map.put(k, false);
			}
			DoorCameraMsgAdapter.setIsSelected(map);
			adapter.setEdit(isEdit);
		}
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.list_view);
		adapter = new DoorCameraMsgAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isEdit) {
					// In edit mode a tap toggles the row's checkbox through its ViewHolder tag and
					// stores the new checked state at that position.
					DoorCameraMsgAdapter.ViewHolder holder = (DoorCameraMsgAdapter.ViewHolder) view.getTag();
					holder.getItemCheck().toggle();
					SparseArray<Boolean> map = DoorCameraMsgAdapter.getIsSelected();
					map.put(position, holder.getItemCheck().isChecked());
				} else {
					DoorCameraMsgBean.DetailBean msgBean = adapter.getItem(position);
					// Outside edit mode the tapped bean is sent as a Parcelable inside a Bundle
					// under "bundle", along with the camera name.
					Intent intent = new Intent(context, DoorCameraDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("bean", msgBean);
					intent.putExtra("bundle", bundle);
					intent.putExtra("name", name);
					startActivity(intent);
				}
			}
		});
	}

	private void initSwipeLayout() {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// Refresh starts disabled; the scroll listener below enables it only while the first
		// visible row is row 0.
		swipeRefreshLayout.setEnabled(false);
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						httpListMsg();
						// As on the list screen, the spinner is cleared after a fixed 3000 ms, not
						// when the request finishes.
						new Handler().postDelayed(
								new Runnable() {
									@Override
									public void run() {
										swipeRefreshLayout.setRefreshing(false);
									}
								}, 3000);
					}
				});
		if (listView != null) {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					DoorCameraMsgActivity.this.swipeRefreshLayout
							.setEnabled(firstVisibleItem == 0);
				}
			});
		}
	}

	private void httpListMsg() {
		UbiHttpPosts.getInstance().http_256(tid, new OnResultListener() {
			@Override
			public void onCall(int flag, Object obj) {
				// Only flag 0 replaces the data; other flags leave the current list on screen.
				if (flag == 0) {
					dataList = (List<DoorCameraMsgBean.DetailBean>) obj;
					adapter.setData(dataList, name);
				}
			}
		});
	}

	private void httpDelMsg() {
		// The dialog is shown before the request and dismissed in the callback for every flag, so
		// a failed delete still closes it.
		mWaitDialog.show();
		String json = GsonUtil.GsonString(detail);
		UbiHttpPosts.getInstance().http_258(tid, json, new OnResultListener() {
			@Override
			public void onCall(int flag, Object obj) {
				mWaitDialog.dismiss();
				if (flag == 0) {
					Tools.showToast(context, "删除成功！");
					// The reload is delayed by 500 ms and only happens after a successful delete;
					// edit mode is left as it was.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							httpListMsg();
						}
					}, 500);
				}
			}
		});
	}
}
