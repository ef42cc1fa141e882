/*
 * Lists property notices for the user's housing estates, with a popup on the title to choose one
 * estate or all of them. initListView loads the notices for every estate (id 0) and sets up
 * pull-to-refresh and item taps. initPopup fetches the user's bound estates, fills the popup from
 * them and reloads. getNotice chooses the estate from the shared position field and passes each
 * answer to setAdapterData, which swaps in the new list. RxForWYGGActivity events of mode 7 also
 * trigger a reload.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.Property.fragment.MyPullToRefreshLV;
import com.calvodor.app.adapter.NoticeAdapter;
import com.calvodor.app.comunication.bean.VillageBean;
import com.calvodor.app.comunication.bean.VillageNotice;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForWYGGActivity;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.LayoutUtil;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class WYNoticeActivity extends BaseActivity implements RxImpl, View.OnClickListener {

	private NoticeAdapter noticeAdapter;
	private MyPullToRefreshLV noticeListView;

	private ChooseVillagePopupWindow popupWindow;
	/**
	 * Popup rows, one map with key "name" per estate, in the same order as villageDetails.
	 */
	private List<Map<String, String>> list;

	/**
	 * Null until the bound-estate request answers, and getNotice falls back to all estates while
	 * it is null.
	 */
	private List<VillageBean.Detail> villageDetails;
	/**
	 * -1 means all estates; otherwise it is the popup index last picked, which may lie past the
	 * end of villageDetails.
	 */
	private int position = -1;
	/**
	 * Replaced wholesale by each answer rather than merged.
	 */
	private List<VillageNotice.Detail> villageNotice = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wygg);
		initViews();
		initRx();
	}

	private void initHead() {
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setOnClickListener(this);
		headTitle.setText(
				NewMainActivity.loginParams.get(Constants.whichVillage).getXqname() + " " + NewMainActivity.loginParams.get(Constants.whichVillage).getHousename());
		Drawable right = getResources().getDrawable(R.mipmap.selecticon);
		headTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
		LayoutUtil.getInstance().getFocus(headTitle);

		headRighimg = (ImageView) findViewById(R.id.head_righimg);
		headRighimg.setImageResource(R.mipmap.add);
		headRightext = (TextView) findViewById(R.id.head_rightext);

	}

	private void initViews() {
		initHead();
		initListView();
		// Both the list and the popup start requests here; setAdapterData copes with either answer
		// arriving first.
		initPopup();
	}

	@Override
	public void initRx() {
		Subscription subscription = RxBus.getInstance().tObservable(RxForWYGGActivity.class)
				.subscribeOn(Schedulers.io())// 该方法之前的操作在io线程执行，subscribe方法之后的操作在android主线程执行
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RxForWYGGActivity>() {
					@Override
					public void call(RxForWYGGActivity forWYGGActivity) {
						// 在线程中更新视图
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Only mode 7 reloads, and the reload is posted back to the main
								// thread, where the other callers of getNotice run.
								if (forWYGGActivity.getMode() == 7) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											getNotice();
										}
									});
								}
							}
						}).start();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				});
		RxBus.getInstance().addSubscription(RxForWYGGActivity.class, subscription);
	}

	@Override
	public void unSubRx() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_title:
			if (popupWindow != null) {
				// The popup exists only once the estate list has loaded, so title taps before then
				// do nothing.
				popupWindow.showAtLocation((View) findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		}
	}

	private void initPopup() {
		list = new ArrayList<>();
		// 查询该用户绑定的小区信息
		UbiHttpPosts.getInstance().http_242(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCall(int res, Object o) {
				if (res == 0) {
					villageDetails = (List<VillageBean.Detail>) o;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On first load position is still -1, so this fetches the notices for
							// all estates again and the title reads 全部小区.
							getNotice();
							if (position == -1) {
								headTitle.setText("全部小区");
							} else {
								headTitle.setText(villageDetails.get(position).getXqname());
							}
							for (int i = 0; i < villageDetails.size(); i++) {
								Map<String, String> map = new HashMap<>();
								map.put("name", villageDetails.get(i).getXqname());
								list.add(map);
							}
							// A picked index equal to or beyond the estate count is treated as all
							// estates: the title reads 全部小区, and getNotice sends id 0 because the
							// index fails its range check.
							popupWindow = new ChooseVillagePopupWindow(WYNoticeActivity.this, new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
									position = pos;
									if (position < villageDetails.size()) {
										headTitle.setText(villageDetails.get(position).getXqname());
									} else {
										headTitle.setText("全部小区");
									}
									getNotice();
									// The popup is dismissed only after the reload request has
									// been sent.
									if (popupWindow != null)
										if (popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
								}
							}, list, true);
						}
					});
				}
			}
		});
	}

	public void getNotice() {
		// Example: with 3 estates, position 1 sends estate 1's xqid, while position -1 or 3 sends
		// 0.
		if (villageDetails != null && position >= 0 && position < villageDetails.size())
			UbiHttpPosts.getInstance().http_240(NewMainActivity.loginBean.getUsername(), villageDetails.get(position).getXqid(), new OnResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onCall(int res, Object o) {
					if (res == 0) {
						setAdapterData((List<VillageNotice.Detail>) o);
					}
				}
			});
		else
			UbiHttpPosts.getInstance().http_240(NewMainActivity.loginBean.getUsername(), 0, new OnResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onCall(int res, Object o) {
					if (res == 0) {
						setAdapterData((List<VillageNotice.Detail>) o);
					}
				}
			});
	}

	private void initListView() {
		noticeListView = (MyPullToRefreshLV) findViewById(R.id.lv_notice);

		// The first load asks for id 0, the same request getNotice makes while position is -1.
		UbiHttpPosts.getInstance().http_240(NewMainActivity.loginBean.getUsername(), 0, new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onCall(int res, Object o) {
				if (res == 0) {
					// If a getNotice answer arrived first, this replaces the adapter that
					// setAdapterData built.
					villageNotice = (List<VillageNotice.Detail>) o;
					noticeAdapter = new NoticeAdapter(WYNoticeActivity.this, villageNotice);
					noticeListView.setAdapter(noticeAdapter);
				}
			}
		});

		// Both pull directions call onRefresh, and onRefresh always reloads the whole current
		// selection; there is no paging.
		noticeListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Proxy with includeStart false and includeEnd true, so these labels apply only to the
		// pull-up loading layout.
		noticeListView.getLoadingLayoutProxy(false, true).setPullLabel("setPullLabel");
		noticeListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("setRefreshingLabel");
		noticeListView.getLoadingLayoutProxy(false, true).setReleaseLabel("setReleaseLabel");
		// 点击条目事件
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The tapped index is shifted down by one before lookup; any failure, such as
					// a tap before the adapter exists, is swallowed.
					intoDetail((VillageNotice.Detail) noticeAdapter.getItem(position - 1));
				} catch (Exception e) {
				}
			}
		});
		// 刷新事件
		noticeListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getNotice();
				// The spinner closes after a fixed 1000 ms, whether or not the answer has arrived.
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

	private void intoDetail(VillageNotice.Detail detail) {
		Intent intent = new Intent(WYNoticeActivity.this, WYNoticeDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("NOTICE_DETAILS", detail);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Replaces the list the adapter holds; an answer that comes before the first load's is shown as
	 * the first load would.
	 */
	private void setAdapterData(List<VillageNotice.Detail> villageNoticeNew) {
		if (noticeAdapter == null) {
			villageNotice = villageNoticeNew;
			noticeAdapter = new NoticeAdapter(WYNoticeActivity.this, villageNotice);
			noticeListView.setAdapter(noticeAdapter);
			return;
		}
		// The old list is emptied in place first, so any holder of the previous list object also
		// sees it empty before the adapter gets the new one.
		villageNotice.clear();
		villageNotice = villageNoticeNew;
		noticeAdapter.setData(villageNotice);
	}
}
