/*
 * Receives Huawei push callbacks. onToken keeps the token in a static InfoPush and in the
 * "dong_push" preferences, and onPushMsg decodes the payload and passes it to
 * DongPushMsgManager.pushMessageChange.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;

/**
 * Huawei receiver; the token is stored as "huawei_token" (type 9), and a new token replaces the
 * stored one.
 */
public class HWPushMsgReceiver extends PushReceiver {

    /**
     * Latest InfoPush for the Huawei token, built with the current language type; null until a
     * non-empty token arrives.
     */
    public static InfoPush mHuaWeiInfoPush = null;
    @Override
    public void onToken(Context context, String token, Bundle extras)
    {
        if(context == null || TextUtils.isEmpty(token))
            return;
        LogUtils.e("HWPushMsgReceiver.clazz--->>>onToken HWToken:"+token);
        SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        String huaweiToken = share.getString("huawei_token", "");
        // An absent key reads as "", and the token is known to be non-empty here, so the first
        // token is always saved.
        if(huaweiToken.equals(token)) {
            mHuaWeiInfoPush = new InfoPush(0, 9, PushInfo.getLanguageType(), huaweiToken);
        } else {
            mHuaWeiInfoPush = new InfoPush(0, 9, PushInfo.getLanguageType(), token);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("huawei_token", token);
            edit.apply();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle)
    {
        // Stays null if UTF-8 decoding throws, so the check below returns early instead of
        // forwarding.
        String message = null;
        try {
            message = new String(msg, "UTF-8");
            LogUtils.e("HWPushMsgReceiver.clazz--->>>toast onPushMsg message:"+message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(context == null || TextUtils.isEmpty(message))
            return false;
        DongPushMsgManager.pushMessageChange(context,message);
        // False is returned both when nothing is forwarded and after forwarding.
        return false;
    }
}
