/*
 * Receives Meizu push SDK callbacks by overriding MzPushMessageReceiver. Message text from either
 * onMessage overload goes to DongPushMsgManager.pushMessageChange, and arrived notifications go to
 * pushNotifyMessage. onRegisterStatus takes the push ID, compares it with the one saved under
 * "meizu_pushid" in the "dong_push" preferences, puts a new InfoPush in the static field and saves
 * the ID when it differs. The unregister, switch-status, tag and alias callbacks have empty
 * bodies.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public class MZPushMsgReceiver extends MzPushMessageReceiver {

    /**
     * Stays null until onRegisterStatus gets a non-empty push ID, and then holds the latest ID,
     * saved under "meizu_pushid".
     */
    public static InfoPush mMeiZuInfoPush;//魅族推送信息

    @Override
    public void onRegister(Context context, String s) {
        //调用PushManager.register(context)方法后，会在此回调注册状态
    }

    @Override
    public void onMessage(Context context, String s) {
        // The message is logged before the null and empty check, so dropped messages still show up
        // in the log.
        LogUtils.e("MZPushMsgReceiver.clazz--->>>onMessage message:" + s);
        if (context == null || TextUtils.isEmpty(s)) {
            return;
        }
        DongPushMsgManager.pushMessageChange(context, s);
    }

    @Override
    //flyme3.0使用此回调
    public void onMessage(Context context, Intent intent) {
        // This overload reads the text from the intent's "content" extra; getStringExtra gives
        // null when that extra is absent, and the check below then drops it.
        String content = intent.getStringExtra("content");
        LogUtils.e("MZPushMsgReceiver.clazz--->>>onMessage flyme3.0 message:" + content);
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        DongPushMsgManager.pushMessageChange(context, content);
    }

    @Override
    public void onNotificationArrived(Context context, String notifyTitle, String notifyContent, String selfDefContent) {
        // Unlike the message callbacks, this passes title and content on with no null or empty
        // checks, and selfDefContent is not forwarded.
        DongPushMsgManager.pushNotifyMessage(context, notifyTitle, notifyContent);
    }

    @Override
    public void onUnRegister(Context context, boolean b) {
        //调用PushManager.unRegister(context)方法后，会在此回调反注册状态
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        LogUtils.e("MZPushMsgReceiver.clazz--->>>onRegisterStatus()  registerStatus:" + registerStatus);
        String meizuPushId = registerStatus.getPushId();//Push Id
        // A status with no push ID leaves mMeiZuInfoPush and the saved ID as they were.
        if (context == null || TextUtils.isEmpty(meizuPushId)) {
            return;
        }
        SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        String oldMeiZuPushId = share.getString("meizu_pushid", "");
        // A changed push ID replaces the stored one.
        if (oldMeiZuPushId.equals(meizuPushId)) {//本地(SharedPreferences)有推送ID
            // The InfoPush arguments match the JPush receiver's except the second, which is 10
            // here.
            mMeiZuInfoPush = new InfoPush(0, 10, PushInfo.getLanguageType(), oldMeiZuPushId);
        } else {//本地(SharedPreferences)木有推送ID,那现在传入的肯定就是有效的推送ID
            mMeiZuInfoPush = new InfoPush(0, 10, PushInfo.getLanguageType(), meizuPushId);
            //保存
            SharedPreferences.Editor editor = share.edit();
            editor.putString("meizu_pushid", meizuPushId);
            editor.apply();
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        //调用PushManager.unRegister(context)方法后，会在此回调反注册状态
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
    }
}
