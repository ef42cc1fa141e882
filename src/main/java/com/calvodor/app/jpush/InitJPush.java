package com.calvodor.app.jpush;

import cn.jpush.android.api.JPushInterface;

import com.calvodor.app.UbiApplication;

/**
 * Process-wide holder that starts JPush once.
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
			isJpushOn = true;
		}
	}
}
