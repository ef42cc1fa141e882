/*
 * Handles Getui service callbacks. Pass-through payloads are acknowledged and forwarded to
 * DongPushMsgManager.pushMessageChange, and the client id is kept in a static InfoPush and in the
 * "dong_push" preferences. Tag and feedback command results, the service pid and the online state
 * are only logged.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melsatra.dongsdk.PushInfo;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

/**
 * Getui callbacks; the client id is stored as "getui_cid", and a new id replaces the stored
 * one.
 */
public class GTPushIntentService extends GTIntentService {

    /**
     * Latest InfoPush for the Getui client id, null until onReceiveClientId runs. Its third
     * argument is the current language type, whereas getPushInfoList builds its entries with 0.
     */
    public static InfoPush mGeTuiInfoPush = null;
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtils.d("GTPushIntentService.clazz--->>>onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Reports receipt back to Getui with action id 90001 before the payload is examined, so a
        // null payload is still acknowledged; the boolean result is only logged.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        LogUtils.e("GTPushIntentService.clazz--->>>call sendFeedbackMessage = " + (result ? "success" : "failed"));
        LogUtils.e("GTPushIntentService.clazz--->>>onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);
        LogUtils.e("GTPushIntentService.clazz--->>>call payload = "+payload);

        if (payload == null) {
            LogUtils.e("GTPushIntentService.clazz--->>>onReceiveMessageData ->" + "receiver payload = null");
        } else {
            LogUtils.e("GTPushIntentService.clazz--->>>receiver payload != null  ");
            // Decodes with the platform default charset, which is UTF-8 on Android, and forwards
            // the text even when it is empty; pushMessageChange itself returns early on empty
            // text.
            String data = new String(payload);
            LogUtils.e("GTPushIntentService.clazz--->>>receiver payload = " + data);

            DongPushMsgManager.pushMessageChange(context, data);
        }

        LogUtils.d("----------------------------------------------------------------------------------------------");
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.e("GTPushIntentService.clazz--->>>onReceiveClientId->clientid = " + clientid);
        SharedPreferences share = context.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        // A missing key reads as "", so a first non-empty client id always takes the else branch
        // and is saved.
        String cid = share.getString("getui_cid", "");
        // As with Baidu, a new cid replaces the stored one, and the InfoPush is type 4.
        if(cid.equals(clientid)) {
            mGeTuiInfoPush = new InfoPush(0, 4, PushInfo.getLanguageType(), cid);
        } else {
            mGeTuiInfoPush = new InfoPush(0, 4, PushInfo.getLanguageType(), clientid);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("getui_cid", clientid);
            // apply() writes asynchronously, but a read of these preferences in the same process
            // sees the new value at once.
            edit.apply();
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtils.e("GTPushIntentService.clazz--->>>onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        LogUtils.e("GTPushIntentService.clazz--->>>onReceiveCommandResult -> " + cmdMessage);
        // The casts below depend on the action code: 10009 is treated as a SetTagCmdMessage and
        // 10006 as a FeedbackCmdMessage. Other actions are ignored after logging.
        int action = cmdMessage.getAction();
        // 10009: 设置标签结果, 10006: 回执结果
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    /**
     * Maps the result code to a Chinese description for the log only; nothing is returned or
     * stored. The code string is parsed with Integer.valueOf, so it must be numeric text. Codes
     * not listed, and 20005, get the unknown-failure text.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String text = "设置标签失败, 未知异常";
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;
            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                text = "设置标签失败, 标签重复";
                break;
            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                text = "设置标签失败, 未知异常";
                break;
            case 20006:
                text = "设置标签失败, tag 为空";
                break;
            case 20008:
                text = "还未登陆成功";
                break;
            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                text = "已存 tag 超过限制";
                break;
            default:
                break;
        }

        LogUtils.e("GTIntentService","GTPushIntentService.clazz--->>>setTagResult result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only gathers the feedback fields into one log line; no state changes.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        LogUtils.e("GTPushIntentService.clazz--->>>onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }
}
