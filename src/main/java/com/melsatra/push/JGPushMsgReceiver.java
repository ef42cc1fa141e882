/*
 * Handles three kinds of JPush broadcasts by matching the intent action: a registration ID, a
 * custom message and a notification. A registration ID is compared with the one saved under
 * "jiguang_regid" in the "dong_push" preferences, wrapped into an InfoPush held in the static
 * field, and persisted when it differs. Message text and notification title and content are handed
 * on to DongPushMsgManager. Each branch returns early when the context is null or its key string
 * is empty, and other actions are ignored.
 */
package com.melsatra.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;

//NOTE: JGPushMsgReceiver继承自BroadcastReceiver, 用于接收JPush相关事件: 注册ID、自定义消息和通知
public class JGPushMsgReceiver extends BroadcastReceiver {

    /**
     * Set only from a registration-ID broadcast and left null until one arrives; it holds the
     * latest ID delivered.
     */
    public static InfoPush mJiGuangInfoPush;//极光推送信息

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extrasBundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            //获取JPush服务注册成功后的Registration Id
            String jpushRegistrationId = extrasBundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogUtils.e("JGPushMsgReceiver.clazz-->>onReceive()  Registration Id : " + jpushRegistrationId);

            // The ID is logged before this check, so a missing or empty ID still appears in the
            // log but leaves mJiGuangInfoPush and the saved value untouched.
            if (context == null || TextUtils.isEmpty(jpushRegistrationId)) {
                return;
            }

            SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
            String oldJiGuangPushId = share.getString("jiguang_regid", "");
            // A different registration ID replaces the stored one.
            if (oldJiGuangPushId.equals(jpushRegistrationId)) {//本地(SharedPreferences)有推送ID
                // The two strings are equal here, so this builds the same InfoPush as the else
                // branch and only skips the preferences write.
                mJiGuangInfoPush = new InfoPush(0, 7, PushInfo.getLanguageType(), oldJiGuangPushId);
            } else {//本地(SharedPreferences)木有推送ID,那现在传入的肯定就是有效的推送ID
                mJiGuangInfoPush = new InfoPush(0, 7, PushInfo.getLanguageType(), jpushRegistrationId);
                //保存
                SharedPreferences.Editor editor = share.edit();
                editor.putString("jiguang_regid", jpushRegistrationId);
                // apply writes to disk asynchronously, so onReceive does not wait on the write.
                editor.apply();
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //收到了应用内消息
            String jpushMessage = extrasBundle.getString(JPushInterface.EXTRA_MESSAGE);
            LogUtils.e("JGPushMsgReceiver.clazz-->>onReceive()  message: " + jpushMessage);

            if (context == null || TextUtils.isEmpty(jpushMessage)) {
                return;
            }

            // Custom message text goes to pushMessageChange, while notifications below go to
            // pushNotifyMessage.
            DongPushMsgManager.pushMessageChange(context, jpushMessage);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            //收到一条通知消息
            String notifyTitle = extrasBundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//通知栏标题
            int notifyId = extrasBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);//通知ID
            String notifyContent = extrasBundle.getString(JPushInterface.EXTRA_ALERT);//通知栏内容
            LogUtils.e("JGPushMsgReceiver.clazz-->>onReceive()->notifyContent:" + notifyContent);
            // Only the content is checked; a null or empty title is passed on as it is.
            if (context == null || TextUtils.isEmpty(notifyContent)) {
                return;
            }
            DongPushMsgManager.pushNotifyMessage(context, notifyTitle, notifyContent);
        }
    }
}
