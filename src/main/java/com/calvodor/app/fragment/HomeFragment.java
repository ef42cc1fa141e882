/*
 * Builds the home screen: a ViewPager of door-opening pages chosen from the login flags, indicator
 * points for those pages, and shortcut rows and a header button that open other activities.
 * Red-dot notices come from three sources: booleans in the "Login" shared preferences, the result
 * of an HTTP request, and RxBus events. An RxForHomeFrag event with mode 1 refreshes the dots and
 * posts RxForNewMain. Mode 3, and the RxImpl call callback, rebuild the pages. The fields
 * hasPoints, isShowItemPoints and tempView are written on worker threads and read in Runnables
 * posted to the UI thread.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.ContactsListActivity;
import com.calvodor.app.activity.HistoryActivity;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.CycleVPAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.PointUtil;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForHomeFrag;
import com.calvodor.app.rxutil.RxForMineFrag;
import com.calvodor.app.rxutil.RxForNewMain;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.CyclePonits;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment implements OnItemListener, RxImpl {

	private QRCodeOpenDoorFragment codeFragment;
	private ViewPager cycleViewPager;
	private ArrayList<Fragment> fragments;
	private CycleVPAdapter adapter;
	private OpenDoorFragment doorFragment;
	private OpenElevatorFragment elevatorFragment;
	private LinearLayout ll_pass, ll_lately, ll_address,ll_device;
	private LoginBean loginBean;
	/**
	 * Index of the page to show. The page listener sets it on a swipe, the cycle thread advances
	 * it, and the handler scrolls to it.
	 */
	private int currenttab = 0;
	/**
	 * Message code that the handler checks before it scrolls the pager.
	 */
	private final int STARTCYCLEIMGS = 0;
	private Thread cycleThread;
	private CyclePonits cyclePonits;
	/**
	 * hasPoints collects whether any red dot is on, across one hasPoints call. isShowItemPoints
	 * holds the state of the item that showItemPoints is working on.
	 */
	private boolean hasPoints, isShowItemPoints;
	private View view;
	private ImageView imageView;
	/**
	 * Dot view of the current item, kept in a field so the Runnable posted to the UI thread can
	 * read it.
	 */
	private View tempView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		// The login data must be read before initPager, because it decides which pages exist.
		loginBean = NewMainActivity.loginBean;
		// initView must run first, because initPager uses cycleViewPager, and initCyclePoints
		// sizes the points from the list that initPager builds.
		initView();
		initPager();
		initCyclePoints();
		initRx();
		showPoints();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {

		headBackimg = (ImageView) view.findViewById(R.id.head_backimg);
		headRighimg = (ImageView) view.findViewById(R.id.head_righimg);
		headRigh = (LinearLayout) view.findViewById(R.id.head_righ);
		headTitle = (TextView) view.findViewById(R.id.head_title);
		ll_pass = (LinearLayout) view.findViewById(R.id.ll_pass);
		ll_lately = (LinearLayout) view.findViewById(R.id.ll_lately);
		ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
		ll_device = (LinearLayout) view.findViewById(R.id.ll_device);
		// All five clickable views share one listener, which switches on the view id.
		ll_pass.setOnClickListener(clickListener);
		ll_lately.setOnClickListener(clickListener);
		ll_address.setOnClickListener(clickListener);
		ll_device.setOnClickListener(clickListener);
		headRigh.setOnClickListener(clickListener);
		headRighimg.setImageResource(R.mipmap.app_home_phone);
		cycleViewPager = (ViewPager) view.findViewById(R.id.property_pager);
		hideOrShowViews();
	}

	private void initPager() {
		// Each call builds a new page list. The page rules are: a QR page when owner and qr_code
		// are both 1; a door page unless isJZY; an elevator page when owner and elevator are both
		// 1 and isJZY is false. For example, owner 1, qr 1, elevator 0 and not JZY gives [QR,
		// door].
		if (fragments != null) {
			fragments.clear();
			fragments = null;
		}
		fragments = new ArrayList<Fragment>();
		// 添加item
		if (loginBean != null && loginBean.getOwner() == 1
				&& loginBean.getQr_code() == 1) {
			codeFragment = new QRCodeOpenDoorFragment();
			fragments.add(codeFragment);
		}
		if (!NewMainActivity.isJZY) {
			doorFragment = new OpenDoorFragment();
			fragments.add(doorFragment);
		}
		if (loginBean != null && loginBean.getOwner() == 1
				&& loginBean.getElevator() == 1 && !NewMainActivity.isJZY) {
			elevatorFragment = new OpenElevatorFragment();
			fragments.add(elevatorFragment);
		}
		// Recreates the points so their count matches the new list size.
		initCyclePoints();
		// 创建adapter
		if (adapter == null) {
			adapter = new CycleVPAdapter(getChildFragmentManager(), fragments);
			cycleViewPager.setAdapter(adapter);
			// The page listener is registered only if the user is an owner when the adapter is
			// first created.
			if (loginBean != null && loginBean.getOwner() == 1) {
				cycleViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						currenttab = position;
						if (cyclePonits != null) cyclePonits.showCurPoint(position);
					}
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {
					}
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		}
	}

	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message code 0 scrolls smoothly to currenttab. The cycle thread sends this code.
			if (msg.what == 0) {
				cycleViewPager.setCurrentItem(currenttab, true);
			}
			super.handleMessage(msg);
		}

	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.ll_pass:
				intent = new Intent(getActivity(), ActivityPasscard.class);
				startActivity(intent);
				break;
			case R.id.ll_lately:
				intent = new Intent(getActivity(), HistoryActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_address:
				intent = new Intent(getActivity(), ContactsListActivity.class);
				startActivity(intent);
				break;
			case R.id.head_righ:
				intent = new Intent(getActivity(), KeyBoardActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_device:
				intent = new Intent(getActivity(), IntelligenceDevActivity.class);
				// Only the device screen is started with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
		}
	};



	/**
	 * 轮播
	 *
	 * @param time
	 */
	private void startCycleImgs(final int time) {
		// Loops with no exit: it sleeps time ms, then advances currenttab and wraps at the page
		// count, so with 3 pages it goes 0, 1, 2, 0. It then asks the handler to scroll on the UI
		// thread. An interrupt is only logged, and the loop continues.
		cycleThread = new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						Thread.sleep(time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					currenttab = currenttab + 1;
					if (currenttab == fragments.size()) {
						currenttab = 0;
					}
					Message msg = new Message();
					msg.what = STARTCYCLEIMGS;
					handle.sendEmptyMessage(STARTCYCLEIMGS);
				}
			}
		});
		cycleThread.start();
	}

	/**
	 * Reloads the login data and gives a rebuilt page list to the existing adapter. Mode 2 from
	 * Tools.isHwUser, for an owner, shows the header icon and the points; modes 0 or 3 hide both;
	 * any other value leaves their visibility unchanged. It then posts RxForMineFrag(2).
	 */
	@Override
	public void call(Object obj) {
		loginBean = NewMainActivity.loginBean;
		// 界面显示
		initPager();
		adapter.setFragment(fragments);
		int mode = Tools.isHwUser(NewMainActivity.loginParams);
		if (loginBean != null && loginBean.getOwner() == 1 && mode == 2) {
			headRighimg.setVisibility(View.VISIBLE);
			if (cyclePonits != null) cyclePonits.getCyclePointsLayout().setVisibility(View.VISIBLE);
		} else if (mode == 0 || mode == 3) {
			headRighimg.setVisibility(View.GONE);
			if (cyclePonits != null) cyclePonits.getCyclePointsLayout().setVisibility(View.GONE);
		}
		hideOrShowViews();
		RxForMineFrag tempFrag = new RxForMineFrag(2);
		Log.i("==========", "MODE_CHANGEVIEWS");
		RxBus.getInstance().post(tempFrag);
	}

	/**
	 * Creates the points only for an owner when the mode is 2, using the current fragments.size(),
	 * so the list must already exist. Modes 0 and 3 hide the header icon instead.
	 */
	private void initCyclePoints() {
		int mode = Tools.isHwUser(NewMainActivity.loginParams);
		if (loginBean != null && loginBean.getOwner() == 1 && mode == 2) {
			if (cyclePonits != null) cyclePonits = null;
			cyclePonits = new CyclePonits(getActivity(), view, fragments.size(),
					R.mipmap.app_home_point_on, R.mipmap.app_home_point_off);
		} else if (mode == 0 || mode == 3) {
			headRighimg.setVisibility(View.GONE);
		}
	}

	/**
	 * Events arrive on the main thread. Each event starts a worker thread, because hasPoints
	 * blocks for two 200 ms sleeps. Event modes other than 1 and 3 are ignored, and the error
	 * callback discards failures.
	 */
	@Override
	public void initRx() {
		Subscription rxSubscription = RxBus
				.getInstance()
				.tObservable(RxForHomeFrag.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RxForHomeFrag>() {
					@Override
					public void call(final RxForHomeFrag forHomeFrag) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Mode 1 starts the request on the UI thread, computes the dot
								// flag on the worker, and posts it to the main screen in an
								// RxForNewMain(1) with L_F set to 1.
								if (forHomeFrag.getMode() == 1) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											doHttps();
										}
									});
									RxForNewMain tempRxFornewMain = new RxForNewMain(1);
									boolean isshow = hasPoints(forHomeFrag);
									tempRxFornewMain.setShow(isshow);
									tempRxFornewMain
											.setL_F(1);
									RxBus.getInstance().post(tempRxFornewMain);
								} else if (forHomeFrag.getMode() == 3) {
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											initPager();
											adapter.setFragment(fragments);
											Log.e("================", "MODE_REGISTER");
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
		// The subscription is registered with RxBus under the event class.
		RxBus.getInstance().addSubscription(RxForHomeFrag.class, rxSubscription);
	}

	private void hideOrShowViews() {
		// This only hides the device row; nothing here shows it again.
		if (NewMainActivity.isJZY) {
			ll_device.setVisibility(View.GONE);
		}
	}

	@Override
	public void unSubRx() {
	}

	/**
	 * Starts from the event's showPoint flag (false when the event is null); each item check can
	 * only raise it to true. For example, an event flag of false plus a stored pass-card flag of
	 * true returns true. This blocks for about 400 ms, and both callers run it off the main
	 * thread.
	 */
	public boolean hasPoints(RxForHomeFrag forHomeFrag) {
		hasPoints = false;
		if (forHomeFrag != null) {
			hasPoints = forHomeFrag.isShowPoint();
			forHomeFrag.getPosition();
		}
		showItemPoints(1, "SP_RecvNewPassCard");
		showItemPoints(4, "SP_IsDevAlarmMsg");
		return hasPoints;
	}

	/**
	 * Synchronized so that the creation-time worker and event workers do not interleave on the
	 * shared fields. Position 4 is on if either the given key or SP_IsDoorAlarmMsg is true. Any
	 * other position reads only its key. Missing keys default to false.
	 */
	private synchronized void showItemPoints(int position, String key) {
		isShowItemPoints = false;
		if (position == 4) {
			boolean isDev = (Boolean) SharedPreferencesUtil.getObject(UbiApplication
					.getInstance().getApplicationContext(), "Login",
					key, false);
			boolean isDoor = (Boolean) SharedPreferencesUtil.getObject(UbiApplication
					.getInstance().getApplicationContext(), "Login",
					"SP_IsDoorAlarmMsg", false);
			if (isDev || isDoor) {
				hasPoints = true;
				isShowItemPoints = true;
			} else {
				isShowItemPoints = false;
			}
		} else {
			if ((Boolean)SharedPreferencesUtil.getObject(UbiApplication.getInstance()
					.getApplicationContext(), "Login", key, false)) {
				hasPoints = true;
				isShowItemPoints = true;
			} else {
				isShowItemPoints = false;
			}
		}

		// Only positions 1, 2 and 4 map to a dot view, and the callers in this file pass 1 and 4.
		// The Runnable reads tempView and isShowItemPoints when it runs on the UI thread.
		if (view != null) {
			if (position == 1) {
				tempView = view.findViewById(R.id.passcard_notice_piont);
			} else if (position == 2) {
				tempView = view.findViewById(R.id.zjtx_notice_piont);
			} else if (position == 4) {
				tempView = view.findViewById(R.id.alarm_notice_piont);
			}
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					PointUtil.showPoint(tempView,isShowItemPoints);
				}
			});
		}
		// Pauses 200 ms after each item while still holding the lock.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void doHttps() {
		// The first listener decodes the response bytes as UTF-8 JSON. A result of 1 shows the
		// zjtx dot, and any other value hides it. A decode or parse error is only logged and
		// leaves the dot as it was. The second listener's callback is empty.
		UbiHttpPosts.getInstance().http_214(new OnResultListener() {
			@Override
			public void onCall(int result, Object data) {
				try {
					String strJson = new String((byte[]) data, "utf-8");
					JSONObject jsonObject = new JSONObject(strJson);
					Log.i("“最近通讯”是否显示红点", strJson);
					if (jsonObject.getInt("result") == 1) {
						// 显示
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PointUtil.showPoint(
										view.findViewById(R.id.zjtx_notice_piont), true);
							}
						});
					} else {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								PointUtil.showPoint(
										view.findViewById(R.id.zjtx_notice_piont), false);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}, new OnResultListener() {
			@Override
			public void onCall(int result, Object data) {
			}
		});
	}

	private void showPoints() {
		// Runs the dot check once at creation on a new thread, so its sleeps stay off the main
		// thread. The returned flag is dropped; only the dot views change.
		new Thread(new Runnable() {
			@Override
			public void run() {
				hasPoints(null);
			}
		}).start();
	}
}
