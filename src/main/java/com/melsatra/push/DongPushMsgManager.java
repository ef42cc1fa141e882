/*
 * Starts the supported push SDKs, collects the push ids they stored, and routes incoming push
 * payloads to app-side handlers found by reflection. Each SDK's receiver saves its id in the
 * "dong_push" preferences, and getPushInfoList turns the non-empty ids into InfoPush entries; init
 * must be called before it. Incoming pass-through text goes to pushMessageChange, which splits it,
 * drops a quick repeat using two static fields, and tries ProcessPushMsgProxy before
 * PushMessageCallBack. Notifications go to pushNotifyMessage.
 */
package com.melsatra.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melsatra.dongsdk.DongMessage;
import com.melsatra.dongsdk.PushMsgBean;
import com.melsatra.jnisdk.InfoPush;
import com.fenvoVel.util.LogUtils;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DongPushMsgManager {
    public static final int PUSH_TYPE_GETUI = 1;
    public static final int PUSH_TYPE_BAIDU = 2;
    public static final int PUSH_TYPE_HW = 3;
    public static final int PUSH_TYPE_XM = 4;
    public static final int PUSH_TYPE_JG = 5;
    public static final int PUSH_TYPE_MZ = 6;
    public static final int PUSH_TYPE_ALL = 21;

    /**
     * Key of the last payload that was passed on, made of the device id plus the push time;
     * pushMessageChange compares against it to drop repeats.
     */
    private static String mHistoryMessage = "";
    /**
     * Wall-clock time in milliseconds when mHistoryMessage was last set; zero means nothing has
     * passed yet.
     */
    private static long mLastTime = 0l;

    private static DongPushMsgManager mInstance = null;
    private DongPushMsgManager() {}

    /**
     * Lazily creates the single instance with double-checked locking; init must then be called on
     * it before getPushInfoList.
     */
    public static DongPushMsgManager getInstance() {
        if(mInstance == null) {
            synchronized (DongPushMsgManager.class) {
                if(mInstance == null) {
                    mInstance = new DongPushMsgManager();
                }
            }
        }
        return mInstance;
    }
    private Context mContext; //可获取app相关信息
    /**
     * The stored context is used only to open the "dong_push" preferences in getPushInfoList.
     */
    public void init(Context context) {
        mContext = context;
    }

    //启动个推
    public void initializeGTPush(Context context) {
        PushManager.getInstance().initialize(context.getApplicationContext(), GTPushService.class);
        // GTPushIntentService is the class whose onReceiveClientId saves the "getui_cid" value
        // read by getPushInfoList and whose payloads reach pushMessageChange.
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GTPushIntentService.class);
        LogUtils.i("DongPushMsgManager.clazz--->>>initializeGTPush!!!");
    }

    //启动百度推送
    public void initializeBDPush(Context context,String appKey) {
        com.baidu.android.pushservice.PushManager.startWork(context, 0,appKey);
    }

    //启动华为推送
    public void initializeHWPush(Context context) {
        // Builds and connects the HMS client; the "huawei_token" value read below is written by
        // HWPushMsgReceiver.onToken.
        HWPushManager.getInstance().initialize(context);
    }

    //启动小米推送
    public void initializeXMPush(Context context,String appId, String appKey) {
        MiPushClient.registerPush(context,appId,appKey);
    }

    //启动极光推送
    public void initializeJGPush(Context context) {
        JPushInterface.init(context);
    }

    //启动魅族推送
    public void initializeMZPush(Context context, String appId, String appKey) {
        com.meizu.cloud.pushsdk.PushManager.register(context, appId, appKey);
    }

    //调用该方法获取所需推送信息
    public List<InfoPush> getPushInfoList() {
        // Without init there is no context to open the preferences, so the call fails fast with a
        // RuntimeException.
        if(mContext == null) {
            throw new RuntimeException("DongPushMsgManager.clazz--->>>please invoke init!!!");
        }
        List<InfoPush> infoPushList = new ArrayList<>();
        SharedPreferences share = mContext.getSharedPreferences("dong_push", Context.MODE_PRIVATE);
        //个推信息
        String gt_token = share.getString("getui_cid", "");
        if (!TextUtils.isEmpty(gt_token)) {
            InfoPush infoPush = new InfoPush(0, 4, 0, gt_token);
            infoPushList.add(infoPush);
        }
        //百度信息
        String bd_token = share.getString("baidu_channelid", "");
        if (!TextUtils.isEmpty(bd_token)) {
            InfoPush infoPush = new InfoPush(0, 2, 0, bd_token);
            infoPushList.add(infoPush);
        }
        //极光信息
        String jg_token = share.getString("jiguang_regid", "");
        if (!TextUtils.isEmpty(jg_token)) {
            InfoPush infoPush = new InfoPush(0, 7, 0, jg_token);
            infoPushList.add(infoPush);
        }
        //小米信息
        String xm_token = share.getString("xiaomi_regid", "");
        if (!TextUtils.isEmpty(xm_token)) {
            InfoPush infoPush = new InfoPush(0, 8, 0, xm_token);
            infoPushList.add(infoPush);
        }
        //华为信息
        String hw_token = share.getString("huawei_token", "");
        if (!TextUtils.isEmpty(hw_token)) {
            InfoPush infoPush = new InfoPush(0, 9, 0, hw_token);
            infoPushList.add(infoPush);
        }
        //魅族信息
        String mz_token = share.getString("meizu_pushid", "");
        if (!TextUtils.isEmpty(mz_token)) {
            InfoPush infoPush = new InfoPush(0, 10, 0, mz_token);
            infoPushList.add(infoPush);
        }
        return infoPushList;
    }

    /**
     * 推送通知消息上来
     * @param context ctx
     * @param message message
     * @param customPushMsg 自定义消息体,可为空
     */
    public static void pushNotifyMessage(Context context, String message, String customPushMsg) {
        // Looks up the static processPushMsg(Context, String, String) on ProcessPushMsgProxy and
        // invokes it with a null receiver. If the class or method is absent or the call throws,
        // the stack trace is printed and the notification is dropped.
        try {
            Class<?> ProcessPushMsgProxy = Class.forName("com.calvodor.app.jpush.ProcessPushMsgProxy");
            Method processPushMsg = ProcessPushMsgProxy.getMethod("processPushMsg", new Class[] { Context.class, String.class, String.class});
            processPushMsg.invoke(null, context, message, customPushMsg);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送消息上来
     * @param massage 以"|"分隔的消息内容、推送状态和设备ID
     */
    public static void pushMessageChange(Context context,String massage) {
        if (TextUtils.isEmpty(massage)) {
            LogUtils.i("DongPushMsgManager.clazz--->>>pushMessageChange message is null!!!");
            return;
        }
        LogUtils.i("DongPushMsgManager.clazz--->>>pushMessageChange message:" + massage);
        // The regex "[|]" splits on a literal pipe, so "hello|1|D1" gives message "hello", state 1
        // and device id "D1". Fewer than three parts, or a non-numeric state, throws and lands in
        // the last catch, which sends the raw text instead.
        String[] pushMsgInfo = massage.split("[|]");
        try {
            //消息内容
            String message = pushMsgInfo[0];
            //推送状态
            int pushState = Integer.parseInt(pushMsgInfo[1]);
            //DID
            String did = pushMsgInfo[2];
            String pushTime = "";
            // The push time is read separately from the whole string: after splitting on "<", the
            // fourth piece is cut at its first ">". For "a|1|d<x<y<123>z" the pieces are "a|1|d",
            // "x", "y" and "123>z", giving "123". With three or fewer pieces the time stays empty.
            String[] pushMsgInfo3 = massage.split("[<]");
            if(pushMsgInfo3.length > 3) {
                String[] split = pushMsgInfo3[3].split("[>]");
                if(split.length > 0)
                    pushTime = split[0];
            }


            //变更的思路：
            // 防止重复推送的问题，同一条信息此处收到后再ui上抛出间隔5秒

            String newMsg = did + pushTime;
            boolean isEquals = mHistoryMessage.equals(newMsg);
            boolean isEqualsAll = Math.abs(mLastTime - System.currentTimeMillis()) < 5000;
            LogUtils.i("DongPushMsgManager.clazz--->>>pushMessageChange newMsg:"+newMsg+",mHistoryMessage:"+mHistoryMessage+",timeLimit:"+isEqualsAll+",msgEquals:"+isEquals);
            // A payload is dropped only when its key matches the previous one and the last
            // accepted payload is under 5000 ms old. The same key at 1000 ms and again at 4000 ms
            // is dropped; at 1000 ms and 7000 ms it is passed on. A different key always passes.
            if(isEquals && isEqualsAll) {
                return;
            } else {
                // The key and time are recorded before any handler is looked up, so a repeat
                // within 5 s is dropped even if delivery below fails.
                mHistoryMessage = newMsg;
                mLastTime = System.currentTimeMillis();
            }
            //ProcessPushMsgProxy
            Class<?> ProcessPushMsgProxy = Class.forName("com.calvodor.app.jpush.ProcessPushMsgProxy");
            PushMsgBean pushMsgBean = new PushMsgBean();
            pushMsgBean.setDeviceId(did);
            pushMsgBean.setMessage(message);
            pushMsgBean.setPushState(pushState);
            pushMsgBean.setPushTime(pushTime);

            try {
                // Errors in finding or invoking the PushMsgBean overload are logged and swallowed,
                // and the other handlers are not tried.
                Method processPushMsg = ProcessPushMsgProxy.getMethod("processPushMsg", new Class[] { Context.class, PushMsgBean.class });
                processPushMsg.invoke(null, context,pushMsgBean);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("DongPushMsgManager.clazz--->>>11111processPushMsgProxy e:"+e.toString());
            }
            return;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            LogUtils.i("DongPushMsgManager.clazz--->>>22222ClassNotFoundException e:"+e.toString());
            try {
                // Reached only when ProcessPushMsgProxy is absent. pushMsgInfo was already parsed
                // without error above, so these indexes are valid. If this class is also absent,
                // the payload is only logged.
                Class<?> PushMessageCallBack = Class.forName("com.push.message.PushMessageCallBack");
                try {
                    Method pushMessageReceiver = PushMessageCallBack.getMethod("pushMessageReceiver", new Class[] { Context.class, DongMessage.class });
                    pushMessageReceiver.invoke(null,context,new DongMessage(pushMsgInfo[2], pushMsgInfo[0], Integer.parseInt(pushMsgInfo[1])));
                } catch (Exception e2) {
                    e2.printStackTrace();
                    LogUtils.i("DongPushMsgManager.clazz--->>>33333ClassNotFoundException methodE:"+e2);
                }
                return;
            } catch (ClassNotFoundException e3) {
                e3.printStackTrace();
                LogUtils.i("DongPushMsgManager.clazz--->>>44444ClassNotFoundException e1:"+e3);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            LogUtils.i("DongPushMsgManager.clazz--->>>55555ClassNotFoundException e:"+e1);
            try {
                // Parsing failed, so the unsplit payload is offered first to
                // ProcessPushMsgProxy.processPushMsg(Context, String). If that class is missing,
                // it goes to PushMessageCallBack.pushMessageReceiver(Context, String).
                Class<?> ProcessPushMsgProxy = Class.forName("com.calvodor.app.jpush.ProcessPushMsgProxy");
                try {
                    Method processPushMsg = ProcessPushMsgProxy.getMethod("processPushMsg", new Class[] { Context.class, String.class});
                    processPushMsg.invoke(null, context,massage);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    LogUtils.i("DongPushMsgManager.clazz--->>>66666ClassNotFoundException methodE:"+e2);
                }
                return;
            } catch (ClassNotFoundException e3) {
                e3.printStackTrace();
                LogUtils.i("DongPushMsgManager.clazz--->>>7777ClassNotFoundException e1:"+e3);
                try {
                    Class<?> PushMessageCallBack = Class.forName("com.push.message.PushMessageCallBack");
                    try {
                        Method pushMessageReceiver = PushMessageCallBack.getMethod("pushMessageReceiver", new Class[] { Context.class, String.class});
                        pushMessageReceiver.invoke(null, context, massage);
                    } catch (Exception methodE) {
                        methodE.printStackTrace();
                        LogUtils.i("DongPushMsgManager.clazz--->>>88888ClassNotFoundException methodE:"+methodE);
                    }
                    return;
                } catch (ClassNotFoundException pushMsgCallbackE) {
                    pushMsgCallbackE.printStackTrace();
                    LogUtils.i("DongPushMsgManager.clazz--->>>99999ClassNotFoundException pushMsgCallbackE:"+pushMsgCallbackE);
                    return;
                }
            }
        }
    }
}
