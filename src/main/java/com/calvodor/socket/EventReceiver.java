/*
 * A broadcast receiver whose onReceive ignores every intent delivered to it.
 */
package com.calvodor.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
