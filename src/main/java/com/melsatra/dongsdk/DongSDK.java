/*
 * Static entry point that starts and stops the native mobile client inherited from MobClientSDK
 * and chooses which push service to start. Initialization reads the app id from manifest
 * meta-data, runs initSO, and initializes the native client with that id and the package name. It
 * then sets the network platform. Most other calls forward directly to inherited native methods.
 * Push setup reads its keys from the same meta-data and works through DongPushMsgManager, either
 * for an explicitly requested platform or by falling back to a choice based on the phone's ROM.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.melsatra.jnisdk.InfoPush;
import com.melsatra.jnisdk.LibUIInterface;
import com.melsatra.jnisdk.MobClientSDK;
import com.melsatra.push.DongPushMsgManager;
import com.melsatra.push.JGPushMsgReceiver;
import com.melsatra.util.AndtoidRomUtil;
import com.fenvoVel.util.LogUtils;

/**
 * Dong SDK -- DongSDK类
 * */
// Note: this class must not give other class refer to modifier, all methods
// must be static
public class DongSDK extends MobClientSDK {
    /**
     * Platform codes for mobClientSDKSetPlatform; both init methods set NET_PLATFORM.
     */
    public static final int NET_PLATFORM = 1;
    public final static int NATIVE_PLATFORM = 2;
    //dong app id
    public final static String DONG_APPID = "DONG_APPID";

    /**
     * Private, so the class is used only through its static methods.
     */
    private DongSDK() {

    }

    // init sdk
    /**@deprecated*/
    @Deprecated
    public static boolean dongSdk_Init(){
        // Uses a fixed server address and port instead of the manifest app id, and returns whether
        // native init succeeded.
        initSO();
        LibUIInterface libui = new LibUIInterface();

        String strIp = "203.0.113.10";
        int port = 100663297;
        boolean bIsInit = mobClientSDKInit(strIp, port);
        mobClientSDKSetPlatform(NET_PLATFORM);

        return bIsInit;
    }
    /**
     * 初始化DongSdk
     * @param context
     * @return  初始化结果码
     * */
    public static int initDongSDK(Context context){
        String dongAppId;
        // If the package lookup fails, the app id becomes an empty string and init still goes
        // ahead; the returned code is whatever mobClientSDKInitV2 reports.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            dongAppId = appInfo.metaData.getString(DONG_APPID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            dongAppId = "";
            LogUtils.i("DongSDK.clazz--->>>initDongSDK exception appId:"+dongAppId);
        }

        // As in dongSdk_Init, initSO runs before the native init call, and the platform is set
        // only after init.
        initSO();
        LibUIInterface libui = new LibUIInterface();
        int isSuccess=mobClientSDKInitV2(dongAppId, context.getPackageName());

        LogUtils.i("DongSDK.clazz--->>>initDongSDK isSuccess:"+isSuccess);
        mobClientSDKSetPlatform(NET_PLATFORM);
        return isSuccess;
    }
    
    /**
     * 重新初始化SDK
     *
     * @return true success,false failed
     */
    public static boolean reInitDongSDK(){
        boolean isSuccess= mobClientSDKReInit();
        return  isSuccess;
    }

    /**@deprecated*/
    @Deprecated
    public static void dongSdk_Finish(){
        mobClientSDKFinish();
    }

    /**
     * Shuts down the native client, the same call the deprecated dongSdk_Finish makes.
     */
    public static void finishDongSDK(){
        mobClientSDKFinish();
    }

    /**@deprecated*/
    @Deprecated
    public static void dongSdk_SetAuxiliaryParam(String key){
       mobClientSDKSetAuxiliaryParam(key);
    }
    public static void setDongSDKAuxiliaryParam(String key) {
        mobClientSDKSetAuxiliaryParam(key);
    }

    public static int getDeviceTypeBySN(String deviceSerialNo){
       return mobGetDeviceTypeBySN(deviceSerialNo);
    }

    /**@deprecated*/
    @Deprecated
    public static void initializePush(Context context){
        // Starts the service keyed by the api_key meta-data entry; a failed lookup is only
        // printed, and GT push is started afterwards whether or not that succeeded.
        try {
            ApplicationInfo  appInfo = context.getApplicationContext()
                    .getPackageManager().getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String bdApiKey = appInfo.metaData.getString("api_key");
            DongPushMsgManager.getInstance().initializeBDPush(context, bdApiKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DongPushMsgManager.getInstance().initializeGTPush(context);
    }

    /**
     * 按 switchPlatform 初始化指定推送平台，未匹配时按手机 ROM 选择推送平台
     */
    public static void initializePush(Context context,int switchPlatform){
        // The manager is initialized before any platform-specific push start below.
        DongPushMsgManager.getInstance().init(context);
        try {
            ApplicationInfo appInfo = context.getApplicationContext()
                    .getPackageManager().getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            String gtAppId = appInfo.metaData.getString("PUSH_APPID");
            String gtSecret = appInfo.metaData.getString("PUSH_APPSECRET");
            String gtAppKey = appInfo.metaData.getString("PUSH_APPKEY");
            String bdApiKey = appInfo.metaData.getString("api_key");
            // Bundle.getInt returns 0 when the key is absent, which is why the HW checks below
            // compare against 0.
            int hwAppId = appInfo.metaData.getInt("com.huawei.hms.client.appid");
            String xmAppId = appInfo.metaData.getString("XIAOMI_APPID");
            String xmAppKey = appInfo.metaData.getString("XIAOMI_APPKEY");
            String jgAppKey=appInfo.metaData.getString("JPUSH_APPKEY");
            String mzAppId=appInfo.metaData.getString("MEIZU_APPID");
            String mzAppKey=appInfo.metaData.getString("MEIZU_APPKEY");
            LogUtils.i("DongSDK.clazz--->>>initSwitchPush (gtAppId:"+gtAppId
                    +",hwAppId:"+hwAppId
                    +",xmAppId:"+xmAppId
                    +",xmAppKey:"+xmAppKey
                    +",mzAppId:"+mzAppId
                    +",mzAppKey:"+mzAppKey
                    + ",jgAppKey:"+jgAppKey+")");
            LogUtils.i("DongSDK.clazz--->>>initSwitchPush (jgAppKey:"+jgAppKey);
            // A platform starts only when switchPlatform matches its code (1 GT, 2 BD, 3 HW, 4 XM,
            // 5 JG, 6 MZ) and its keys are non-empty. A matching code with missing keys falls
            // through to the default branch; e.g. switchPlatform 4 without XIAOMI_APPKEY behaves
            // as if no platform was chosen.
            if(!TextUtils.isEmpty(gtAppId)
                    &&!TextUtils.isEmpty(gtSecret)
                    &&!TextUtils.isEmpty(gtAppKey)
                    &&switchPlatform==1){
                //初始化gtPush
                DongPushMsgManager.getInstance().initializeGTPush(context);
            }else if(!TextUtils.isEmpty(bdApiKey)
                    &&switchPlatform==2){
                //初始化bdPush
                DongPushMsgManager.getInstance().initializeBDPush(context, bdApiKey);
            }else if(!TextUtils.isEmpty(jgAppKey)
                    &&switchPlatform==5){
                //初始化极光Push
                DongPushMsgManager.getInstance().initializeJGPush(context);
            }else if(hwAppId!=0
                    &&switchPlatform==3){
                //初始化华为Push
                DongPushMsgManager.getInstance().initializeHWPush(context);
            }else if(!TextUtils.isEmpty(xmAppId)
                    &&!TextUtils.isEmpty(xmAppKey)
                    &&switchPlatform==4){
                //初始化小米Push
                DongPushMsgManager.getInstance().initializeXMPush(context,xmAppId, xmAppKey);
            }else if (!TextUtils.isEmpty(mzAppId)
                    &&!TextUtils.isEmpty(mzAppKey)
                    &&switchPlatform==6){
                //初始化Mz Push
                DongPushMsgManager.getInstance().initializeMZPush(context,mzAppId,mzAppKey);
            }else{
                //Inited GTPush
                if (!TextUtils.isEmpty(gtAppId) && !TextUtils.isEmpty(gtSecret) && !TextUtils.isEmpty(gtAppKey)) {
                    // In the default branch, GT push starts first whenever all three GT keys
                    // exist, and then at most one further service is added.
                    LogUtils.i("DongSDK.clazz--->>>initializePush first init gt push .......");
                    DongPushMsgManager.getInstance().initializeGTPush(context);
                }
                // On EMUI, MIUI and Flyme the matching initializeHWPush, initializeXMPush or
                // initializeMZPush is used when its keys are present, otherwise JPush via
                // initOtherPush when JPUSH_APPKEY is set; other ROMs only try JPush. Example: an
                // EMUI phone with hwAppId 0 and a JPush key gets GT (if its keys exist) plus
                // JPush.
                if(AndtoidRomUtil.isEMUI()) {
                    LogUtils.i("DongSDK.clazz--->>>initSwitchPush hwAppId:"+hwAppId);
                    if(hwAppId!=0)
                        DongPushMsgManager.getInstance().initializeHWPush(context);
                    else{
                        if(!TextUtils.isEmpty(jgAppKey)){
                            initOtherPush(context);
                        }
                    }
                }else if (AndtoidRomUtil.isMIUI()) {
                    LogUtils.i("DongSDK.clazz--->>>initSwitchPush xmAppId:"+xmAppId
                            +",xmAppKey:"+xmAppKey);
                    if(!TextUtils.isEmpty(xmAppId)&&!TextUtils.isEmpty(xmAppKey))
                        DongPushMsgManager.getInstance().initializeXMPush(context,xmAppId, xmAppKey);
                    else{
                        if(!TextUtils.isEmpty(jgAppKey)){
                            initOtherPush(context);
                        }
                    }
                }else if(AndtoidRomUtil.isFlyme()) {
                    LogUtils.i("DongSDK.clazz--->>>initSwitchPush mzAppId:"+mzAppId
                            +",mzAppKey:"+mzAppKey);
                    if(!TextUtils.isEmpty(mzAppId) && !TextUtils.isEmpty(mzAppKey))
                        DongPushMsgManager.getInstance().initializeMZPush(context,mzAppId,mzAppKey);
                    else{
                        if(!TextUtils.isEmpty(jgAppKey)){
                            initOtherPush(context);
                        }
                    }
                }else{
                    if(!TextUtils.isEmpty(jgAppKey)){
                        initOtherPush(context);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during lookup or setup is printed, and services started before it
            // remain started.
            e.printStackTrace();
        }
    }

    /**
     * The JPush registration ID is read before JG push is initialized, so the value present at
     * that moment is what gets stored. Only a non-empty token replaces the static InfoPush held by
     * JGPushMsgReceiver.
     */
    private static void initOtherPush(Context context){
        String jPushToken= JPushInterface.getRegistrationID(context);
        DongPushMsgManager.getInstance().initializeJGPush(context);

        if(!TextUtils.isEmpty(jPushToken))
            JGPushMsgReceiver.mJiGuangInfoPush=new InfoPush(0,7, 0, jPushToken);
        LogUtils.i("DongSDK.clazz--->>>initializePush init jg!!! jPushToken:"+jPushToken);
    }
}
