/*
 * Initialises DongSDK when Android creates the application process, then logs the integer result
 * the SDK returns.
 */
package com.smarthome.yun.app.library;

import android.app.Application;

import com.melsatra.dongsdk.DongSDK;
import com.fenvoVel.util.LogUtils;

public class FenvoVelApplication extends Application {

	public static int wx82_devid = 0;

	@Override
	public void onCreate() {
		// Android requires the base onCreate before further setup.
		super.onCreate();
		int result =  DongSDK.initDongSDK(this);
		LogUtils.i("FenvoVelApplication.clazz--->>>onCreate initDongSDK result:" + result);
	}

}
