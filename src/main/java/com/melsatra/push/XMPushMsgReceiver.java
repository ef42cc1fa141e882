/*
 * Receives Xiaomi MiPush callbacks through PushMessageReceiver. A register command result yields
 * the regId, kept in a static field, compared with the value saved as "xiaomi_regid" in the
 * "dong_push" preferences, wrapped into a static InfoPush and persisted when it changes.
 * Notification title and content go to DongPushMsgManager.pushNotifyMessage and pass-through
 * message content to pushMessageChange; onCommandResult has an empty body.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 1:PushMessageReceiver是个抽象类，该类继承了BroadcastReceiver。
 * 需要将XMPushMsgReceiver注册在AndroidManifest.xml文件中
 */

public class XMPushMsgReceiver extends PushMessageReceiver {

    /**
     * Built only in onReceiveRegisterResult once mRegId is non-empty; the second constructor
     * argument is 8 here.
     */
    public static InfoPush mXiaoMiInfoPush;//小米信息
    /**
     * Keeps its last value across calls, since a failed or non-register result never clears it.
     */
    public static String mRegId;//小米推送ID

    //收到客户端注册结果的事件
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // First command argument, or null when the list is null or empty; for a successful
        // register it is taken as the regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 sets mRegId; any other code just logs, so an earlier value stays.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;//小米推送ID
                LogUtils.e("XMPushMsgReceiver.clazz-->>regId:" + mRegId);
            } else {
                LogUtils.e("XMPushMsgReceiver.clazz-->>initXMPush fail");
            }
        } else {
            // 获取其他操作的错误码
            LogUtils.e("XMPushMsgReceiver.clazz-->>initXMPush fail  reason:" + miPushCommandMessage.getReason());
        }

        // Reached for every result, not just a successful register, so a later failure still
        // rebuilds mXiaoMiInfoPush from a previously set mRegId.
        if (context == null || TextUtils.isEmpty(mRegId)) {
            return;
        }
        SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        String oldXiaoMiPushId = share.getString("xiaomi_regid", "");
        // As in the other receivers, a new regId replaces the stored one.
        if (oldXiaoMiPushId.equals(mRegId)) {//本地(SharedPreferences)有推送ID
            mXiaoMiInfoPush = new InfoPush(0, 8, PushInfo.getLanguageType(), oldXiaoMiPushId);
        } else {//本地(SharedPreferences)木有推送ID,那现在传入的肯定就是有效的推送ID
            mXiaoMiInfoPush = new InfoPush(0, 8, PushInfo.getLanguageType(), mRegId);
            //保存
            SharedPreferences.Editor editor = share.edit();
            editor.putString("xiaomi_regid", mRegId);
            editor.apply();
        }
    }

    //当收到客户端通知后的事件
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        String notifyTitle = miPushMessage.getTitle();
        String notifyContent = miPushMessage.getContent();
        // Passed on without null or empty checks, unlike the pass-through path below.
        DongPushMsgManager.pushNotifyMessage(context, notifyTitle, notifyContent);
    }

    //用来接收来自MiPushClient的命令结果
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    }

    //收到透传消息
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        String message = miPushMessage.getContent();
        LogUtils.e("XMPushMsgReceiver.clazz--->>>onReceivePassThroughMessage message:" + message);
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        DongPushMsgManager.pushMessageChange(context, message);
    }

}
