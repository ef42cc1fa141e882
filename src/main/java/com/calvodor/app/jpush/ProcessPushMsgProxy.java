/*
 * Static handlers for push messages; the two string overloads only log. The PushMsgBean overload
 * ignores null and saves beans with push state 57 as MiPushMsgInfo rows. For push state 8 it opens
 * a screen based on shared app state: VideoViewActivity with extra temp=1 when
 * BaseActivity.activityState is 3 and the main activity is showing, or the linphone launcher when
 * the state is 0 and it is not. Any other combination does nothing.
 */
package com.calvodor.app.jpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melsatra.dongsdk.PushMsgBean;
import com.fenvoVel.util.LogUtils;
import com.smarthome.yun.app.library.activity.VideoViewActivity;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.model.MiPushMsgInfo;

import java.sql.SQLException;

import org.linphone.UbiLinphoneLauncherActivity;

/**
 * 
 * Push推送代理类：<br>
 * [使用说明: 该类仅用于Push推送消息的处理]<br>
 * 
 */
public class ProcessPushMsgProxy {

	private static final String TAG = "ProcessPushMsgProxy";

	/**
	 * 消息默认的处理动作 
	 */
	public static void processPushMsg(Context context, String notifyTitle, String notifyContent) {
		LogUtils.i(TAG + ".clazz---------->>>message default notifyTitle:" + notifyTitle + ",notifyContent:" + notifyContent);
	}
	
	/**
	 * 自定义消息的处理动作 
	 */
	public static void processPushMsg(Context context, String message) {
		LogUtils.i(TAG + ".clazz----------->>>message define message:" + message);
	}
	
	/**
	 * PushMsgBean消息的处理动作 
	 */
	public static void processPushMsg(Context context, PushMsgBean pushMsgBean) {
		LogUtils.i(TAG + ".clazz---------->>>pushMessageReceiver PushMsgBean:" + pushMsgBean);
		if(pushMsgBean == null){
			return;
		}
		if(pushMsgBean.getPushState() == 57){
			try {
				 MiPushMsgInfo pushMsgInfo = new MiPushMsgInfo();
				 pushMsgInfo.setDeviceId(pushMsgBean.getDeviceId());
				 pushMsgInfo.setMessage(pushMsgBean.getMessage());
				 pushMsgInfo.setPushState(pushMsgBean.getPushState());
				 pushMsgInfo.setPushTime(pushMsgBean.getPushTime());
				 
				 // createOrUpdate writes the row whether or not a matching one already exists; a
				 // SQLException is caught and logged, so the push handler never throws it.
				 DbHelper.getInstance().getAllDao(MiPushMsgInfo.class).createOrUpdate(pushMsgInfo);
			} catch (SQLException e) {
				e.printStackTrace();
				Log.e(TAG, TAG + ".clazz---------->>>processPushMsg: " + e.getMessage(), e);
			}
		}else if(pushMsgBean.getPushState() == 8){
			
			if (BaseActivity.activityState == 3
					&& NewMainActivity.isOnNewMainActivity) {
				Intent intents = new Intent(context, VideoViewActivity.class);
				intents.putExtra("temp", 1);
				// Needed because the context may not be an Activity, and starting an activity from
				// a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intents);

			} else if (BaseActivity.activityState == 0
					&& !NewMainActivity.isOnNewMainActivity) {
				Intent intents = new Intent(context,
						UbiLinphoneLauncherActivity.class);
				intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intents);
			}

		}
	}

}
