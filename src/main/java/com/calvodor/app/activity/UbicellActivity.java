/*
 * Runs the personal-centre screen: its rows open other screens, offer a call to customer service
 * or confirm logout, and a red dot on the version row marks a pending update. The dot is worked
 * out by hasPoints off the main thread, once at start through showPoints and again for each
 * RxForUbicell event of mode 1 from the RxBus; each event's result is then posted on as an
 * RxForMineFrag event. hasPoints writes the hasPoints and isShowItemPoints fields on worker
 * threads, and the runnables it posts to the UI thread read them back. The subscription made in
 * initRx is removed in onDestroy.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.PointUtil;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForMineFrag;
import com.calvodor.app.rxutil.RxForNewVersion;
import com.calvodor.app.rxutil.RxForUbicell;
import com.calvodor.app.rxutil.RxImpl;

import org.linphone.UbiLinphoneManager;
import org.linphone.mediastream.Log;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UbicellActivity extends BaseActivity implements RxImpl {

	/**
	 * Public and static, so it outlives this activity; this class only ever sets it to true, in
	 * tryTOForceStop.
	 */
	public static boolean isCustomLogOut = false;
	/**
	 * Last dot state worked out by hasPoints(); it is written on worker threads and read later
	 * inside runnables posted to the UI thread.
	 */
	private boolean hasPoints = false;
	/**
	 * Changed only on the position -1 path, where it copies the new-version flag for the dot.
	 */
	private boolean isShowItemPoints = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubicell);
		initTitle();
		initRx();
	}

	private void initTitle() {
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headBacktext = (TextView) findViewById(R.id.head_backtext);
		headRightext = (TextView) findViewById(R.id.head_rightext);
		headTitle = (TextView) findViewById(R.id.head_title);
		headBack.setVisibility(View.VISIBLE);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText(getResources().getString(R.string.app_my_fzjy));
		// The title bar's right text opens the feedback form.
		headRightext.setText("意见反馈");
		headRightext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(UbicellActivity.this, CustomServiceActivity.class));
			}
		});
		headBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// The first check passes a null event, so position stays -1 and the dot follows
		// RxForNewVersion.isNewVersion() alone.
		showPoints();
	}

	// 单击事件
	public void itemClick(View v) {
		// This intent targets the placeholder screen and is used as-is only for the
		// complaint-record row; the help and version rows replace it, and the other rows ignore
		// it.
		Intent intent = new Intent(UbicellActivity.this, PleaseExpectingActivity.class);
		switch (v.getId()) {
		case R.id.ll_message:// 系统通知: the message centre
			startActivity(new Intent(UbicellActivity.this, MsgCenter.class));
			break;
		case R.id.ll_tsjl:// 投诉记录
			intent.putExtra("title", "投诉记录");
			startActivity(intent);
			break;
		case R.id.ll_service:// 客服
			TwoBtnDialogFrag callCustomService = new TwoBtnDialogFrag(UbicellActivity.this,
					R.mipmap.call_custom_service, new OnResultListener() {
						@Override
						public void onCall(int res, Object o) {
							// Only a result of 0 places the call; any other result closes the
							// dialog and does nothing.
							if (res == 0) {
								UbiLinphoneManager.getInstance().newOutgoingCall("ubicell_service");
							}
						}
					});
			callCustomService.showDialog();
			break;
		case R.id.ll_help:
			intent = new Intent(UbicellActivity.this, HelpActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_version:
			intent = new Intent(UbicellActivity.this, VersionUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_loginback:
			TwoBtnDialogFrag dialogFrag = new TwoBtnDialogFrag(UbicellActivity.this, R.mipmap.emptydialog_bg,
					getResources().getString(R.string.exit_tip), Gravity.CENTER, new OnResultListener() {
						@Override
						public void onCall(int res, Object o) {
							// Logout runs only on result 0, so dismissing the dialog any other way
							// keeps the session.
							if (res == 0) {
								tryTOForceStop();
							}
						}
					});
			dialogFrag.showDialog();
			break;
		}
	}

	/**
	 * 跳转到登录页面时，用该变量表示是用户主动logout，不弹出警告对话框
	 */

	private synchronized void tryTOForceStop() {
		// The flag is set before backLogin runs, so whatever that call starts already sees the
		// logout as user-initiated.
		isCustomLogOut = true;
		UbiApplication.getInstance().backLogin(this, true);
	}

	@Override
	public void initRx() {
		// Events arrive on the main thread, but each handler starts a new thread, so hasPoints
		// runs off the UI thread and sends its view changes back through runOnUiThread.
		Subscription subscription = RxBus.getInstance().tObservable(RxForUbicell.class).subscribeOn(Schedulers.io())// 该方法之前的操作在io线程执行，subscribe方法之后的操作在android主线程执行
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RxForUbicell>() {
					@Override
					public void call(RxForUbicell forUbicell) {
						// 在线程中更新视图
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Only mode 1 is acted on; events with any other mode are dropped.
								if (forUbicell.getMode() == 1) {
									Log.i("============================", "UbiCellActivity_Point");
									boolean isShowPoint = hasPoints(forUbicell);
									// The computed dot state is posted on for the mine fragment,
									// together with the incoming event's isNoticeMain flag.
									RxForMineFrag forMineFrag = new RxForMineFrag(isShowPoint, 7);
									forMineFrag.setShowPoint(isShowPoint);
									forMineFrag.setNoticeMain(forUbicell.isNoticeMain());
									RxBus.getInstance().post(forMineFrag);
								}
							}
						}).start();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				});
		// Stored under the event class so that unSubRx can drop it by class alone.
		RxBus.getInstance().addSubscription(RxForUbicell.class, subscription);
	}

	@Override
	public void unSubRx() {
		RxBus.getInstance().unSubscribe(RxForUbicell.class);
	}

	// 设置是否显示小红点
	public boolean hasPoints(RxForUbicell forUbicell) {
		// Reset on every call, so a null event yields false unless a new version is pending.
		hasPoints = false;
		int position = -1;
		if (forUbicell != null) {
			hasPoints = forUbicell.isShowPoint();
			position = forUbicell.getPosition();
		}
		if (position == -1) {
			boolean newVer = RxForNewVersion.isNewVersion();
			if (newVer) {
				hasPoints = true;
				isShowItemPoints = true;
			} else {
				isShowItemPoints = false;
			}

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// findViewById runs on the UI thread here; any exception, such as a missing
					// view, is swallowed and the dot stays as it was.
					try {
						// The field is read when the runnable runs, not when it is posted, so a
						// later call may change what is shown.
						PointUtil.showPoint(findViewById(R.id.newversion_notice_piont), isShowItemPoints);
					} catch (Exception e) {

					}
				}
			});
		} else if (position == 4) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						PointUtil.showPoint(findViewById(R.id.newversion_notice_piont), hasPoints);
					} catch (Exception e) {

					}
				}
			});
		}
		return hasPoints;
	}

	private void showPoints() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				hasPoints(null);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unSubRx();
	}
}
