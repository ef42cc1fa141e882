/*
 * Receives Baidu push callbacks. onBind keeps the channel id in static fields and in the
 * "dong_push" preferences under "baidu_channelid", where DongPushMsgManager.getPushInfoList later
 * reads it. Pass-through messages and arrived notifications are handed to DongPushMsgManager,
 * while the tag and click callbacks do nothing.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;

import java.util.List;

public class BaiDuPushMessageReceiver extends PushMessageReceiver {
    /**
     * Last channel id given to onBind; it stays null until a bind with a non-empty id arrives.
     */
    public static String mChannelId;
    /**
     * Rebuilt on every bind that passes the checks below, with the new id in either branch, so it
     * holds the latest id.
     */
    public static InfoPush mBaiDuInfoPush = null;
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        LogUtils.e("BaiDuPushMessageReceiver.clazz--->>>onBind channelId:"+channelId+",mBaiDuInfoPush == null ? "+(mBaiDuInfoPush == null));
        // errorCode is not checked, so only a missing context or an empty id stops the update, and
        // earlier values then stay as they were.
        if(context == null || TextUtils.isEmpty(channelId))
            return;
        mChannelId = channelId;
        SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        String ChannelId = share.getString("baidu_channelid", "");
        // A new id replaces the stored one; the InfoPush built is type 2 with the current language type.
        if(ChannelId.equals(mChannelId)) {
            mBaiDuInfoPush = new InfoPush(0, 2, PushInfo.getLanguageType(), ChannelId);
        } else {
            // A first or a new id is used and saved with apply(), which writes asynchronously.
            mBaiDuInfoPush = new InfoPush(0, 2, PushInfo.getLanguageType(), mChannelId);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("baidu_channelid", mChannelId);
            edit.apply();
        }
    }

    /**
     * 接收透传消息的函数
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        LogUtils.e("BaiDuPushMessageReceiver.clazz--->>>onMessage message:"+message);
        if(context == null || TextUtils.isEmpty(message))
            return;
        // Empty messages stop above; the rest is split, de-duplicated and routed by
        // pushMessageChange.
        DongPushMsgManager.pushMessageChange(context,message);
    }

    /**
     * 接收Tag相关结果
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {}

    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {}

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {}

    /**
     * 接收通知点击的函数
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {}

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // The title is passed as the message text and customContentString as the optional custom
        // body, with no null check here.
        DongPushMsgManager.pushNotifyMessage(context,title,customContentString);
    }

}
