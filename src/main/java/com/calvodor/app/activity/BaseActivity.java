/*
 * Gives the app's activities shared lifecycle handling, account callbacks and small helpers. Each
 * lifecycle step writes the static activityState, and the account callback proxy is registered in
 * onResume and unregistered in onPause and onDestroy, so it is registered only while the activity
 * is in the foreground. On resume, if the service is not in the middle of a login and its
 * registration failed, a message is posted on RxBus to ask for a new login. The nested proxy
 * stores the authenticated user, requests push setup and the device list, forwards user errors
 * over EventBus, and turns pushed device events into a video screen or a dialog.
 */
package com.calvodor.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.dongsdk.AbstractDongCallbackProxy;
import com.melsatra.dongsdk.DeviceInfo;
import com.melsatra.dongsdk.DongSDKProxy;
import com.melsatra.jnisdk.InfoDownloadUrl;
import com.melsatra.jnisdk.InfoUser;
import com.melsatra.push.DongPushMsgManager;
import com.fenvoVel.util.LogUtils;
import com.smarthome.yun.app.library.activity.DeviceListActivity;
import com.smarthome.yun.app.library.activity.LeaveWordActivity;
import com.smarthome.yun.app.library.activity.VideoViewActivity;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.UserErrorBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RXForUbiMainService;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.util.Tools;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.linphone.UbiMainService;

public class BaseActivity extends FragmentActivity {

	/**
	 * 上下文
	 */
	public Context context;
	public LinearLayout headBack;
	public TextView headBacktext;
	public TextView headTitle;
	private Fragment oldFragment;
	public ImageView headBackimg;
	private FragmentManager fm = null;
	private FragmentTransaction transaction = null;
	/**
	 * 记录是否前台
	 */
	public static int activityState;

	public LinearLayout headRigh;

	public ImageView headRighimg;
	public TextView headRightext;
	/**
	 * 等待框
	 */
	public Dialog mWaitDialog;
	public ImageView headRighmsg;
	public Fragment mContent;
	/**
	 * One instance per activity; this same object is passed to both register and unregister.
	 */
	protected LoginActivityDongAccountProxy mDongAccountProxy = new LoginActivityDongAccountProxy();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context=this;
		// activityState is static, so all activities share it: 1 after create, 2 after resume, 3
		// after pause, 0 after destroy, always holding the value set by whichever activity ran a
		// lifecycle step last.
		activityState = 1;
	}


	@Override
	protected void onResume() {
		super.onResume();
		// 判断是否连云成功，失败则重新登录
		if(!UbiMainService.isTryingLoginNow&&
				UbiMainService.isFailToRegister){
			Log.i("----------->>>>>","resume to login");
			   // Code 3 is the value carried to whoever subscribes to RXForUbiMainService; it is
			   // sent only when no login is in progress and the last registration failed.
			   RxBus.getInstance().post(new RXForUbiMainService(3));
		}
		activityState = 2;
		DongSDKProxy.registerAccountCallback(mDongAccountProxy);
	}
	// test是为了界面重启有个延迟，如果isFailToRegister还是true则跳入登录界面
	private void test() {
		// Sleeps 10 seconds off the UI thread, then on the UI thread returns to login only if
		// registration still failed, the app is not in the background and the user did not log
		// out. If the sleep is interrupted, the check runs at once.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 让它睡10秒
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if ((UbiMainService.isFailToRegister)
										&& !Tools.isBackground(UbiApplication
												.getInstance().getApplicationContext())&&!UbicellActivity.isCustomLogOut) {
									UbiApplication.getInstance().backLogin(
											BaseActivity.this, true);
								}
							}

						});

			}
		}).start();

	}

	@Override
	protected void onPause() {
		super.onPause();
		activityState = 3;
		DongSDKProxy.unRegisterAccountCallback(mDongAccountProxy);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityState = 0;
		if (mDongAccountProxy != null) {
			// Runs after onPause, so the same proxy is unregistered a second time here.
			DongSDKProxy.unRegisterAccountCallback(mDongAccountProxy);
		}
	}

	/**
	 * mContent remembers the fragment on show; calling with the one already shown commits nothing.
	 * Fragments are hidden, not removed, so they keep their state. Example for tabs A and B:
	 * (null, A) adds A; (A, B) hides A and adds B; (B, A) hides B and shows the already added A.
	 */
	public void switchContent(Fragment from, Fragment to, int id) {
		fm = getSupportFragmentManager();
		transaction = fm.beginTransaction();
		if (mContent != to) {
			mContent = to;
			if (!to.isAdded()) {
				if (from == null) {
					transaction.add(id, to).commit();
				} else {
					transaction.hide(from).add(id, to).commit();
				}
			} else {
				if (from == null) {
					transaction.show(to).commit();
				} else {
					transaction.hide(from).show(to).commit();
				}

			}
		}

	}

	public void back() {
		finish();
		// finish() alone would close only this activity; System.exit(0) then ends the whole
		// process.
		System.exit(0);
	}
	public boolean isNetAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which yields false.
		return info != null && info.isAvailable();
	}

	private void showAlarmDialg(final int mode,final String text) {
		TwoBtnDialogFrag alarmDialog = new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg,text, Gravity.CENTER,
				new OnResultListener() {

					@Override
					public void onCall(int res, Object o) {
						// Whatever result code the dialog reports, the listener opens the device
						// list; the dialog cannot be cancelled, so the user must answer it.
						startActivity(new Intent(context,DeviceListActivity.class));

					}

				});
			alarmDialog.setCancelable(false);
			alarmDialog.showDialog();
	}
	private class LoginActivityDongAccountProxy extends AbstractDongCallbackProxy.DongAccountCallbackImp {
		@Override
		public int onAuthenticate(InfoUser tInfo) {
			// The user info is kept in a static field, and push setup and the device list are
			// requested only after authentication succeeds.
			DongConfiguration.mUserInfo = tInfo;
			LogUtils.i("LoginActivity.clazz--->>>onAuthenticate........tInfo:"
					+ tInfo);
			// setPushInfo
			DongSDKProxy.requestSetPushInfo(1);
			// get device list.
			DongSDKProxy.requestGetDeviceListFromPlatform();

			return 0;
		}

		@Override
		public int onUserError(int nErrNo) {
			LogUtils.i("LoginActivity.clazz--->>>onUserError........nErrNo:"
					+ nErrNo);
			// The error number reaches the UI only through subscribers to UserErrorBean on the
			// default EventBus.
			EventBus.getDefault().post(new UserErrorBean(nErrNo));
			return 0;
		}

		/**
		 * 推送处理
		 * */
		@Override
		public int onCall(ArrayList<DeviceInfo> list) {
			LogUtils.i("ListActivity.clazz--->>>onCall........list.size():"
					+ list.size());
			// Only the first device of the list is handled; an empty list just logs its size.
			if (list.size() > 0) {
				DeviceInfo deviceInfo = list.get(0);
				// Name, ID and message are joined with no separator for the notification text.
				String str = deviceInfo.deviceName + deviceInfo.dwDeviceID
						+ deviceInfo.msg;
				DongPushMsgManager.pushMessageChange(context, str);
				// Type 8 stores the device statically and opens the video screen with extra
				// temp=1; type 52 does nothing; 53 and 57 show a dialog; any other type only gets
				// the notification.
				if (deviceInfo.alarmTye == 8) {
					DongConfiguration.mDeviceInfo = deviceInfo;
					Intent i = new Intent(context, VideoViewActivity.class);
					i.putExtra("temp", 1);
					startActivity(i);
				}
				else if(deviceInfo.alarmTye==52){
				}
				else if(deviceInfo.alarmTye==53){
					showAlarmDialg(2,deviceInfo.deviceName+"设备有一条留言");

				}
				else if(deviceInfo.alarmTye==57){
					showAlarmDialg(3,deviceInfo.deviceName+"设备报警");
				}


			}

			return 0;
		}

		@Override
		public int onGetDownloadUrls(int deviceId,
				ArrayList<InfoDownloadUrl> list) {
			// The download list is handed over only while a LeaveWordActivity instance exists; the
			// base class result is returned either way.
			if (LeaveWordActivity.instance != null)
				LeaveWordActivity.instance.setList(list);
			return super.onGetDownloadUrls(deviceId, list);

		}

	}
}
