package com.calvodor.app.jpush;

import cn.jpush.android.api.JPushInterface;

import com.calvodor.app.UbiApplication;
import com.melsatra.dongsdk.DongSDK;
import com.melsatra.push.DongPushMsgManager;

/**
 * Process-wide holder that starts JPush once, and with it the device pushes of the Dong SDK
 * (the vendor channel that the phone's ROM picks).
 */
public class InitJPush {
	private static InitJPush initJPush = new InitJPush();

	public static boolean isJpushOn = false;

	public static InitJPush getInstance() {
		return initJPush;
	}

	public void initJpush() {
		// The static flag makes repeat calls no-ops, and it is set only after init returns.
		if (!isJpushOn) {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(UbiApplication.getInstance());
			// Keeps at most one JPush notification shown at a time.
			JPushInterface.setLatestNotificationNumber(
					UbiApplication.getInstance(), 1);
			DongSDK.initializePush(UbiApplication.getInstance(), DongPushMsgManager.PUSH_TYPE_ALL);
			isJpushOn = true;
		}
	}
}
