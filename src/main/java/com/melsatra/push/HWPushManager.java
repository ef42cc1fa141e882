/*
 * Connects to Huawei Mobile Services through one shared HuaweiApiClient and, once connected, asks
 * for a push token. initialize builds and connects the client with this singleton as both its
 * connection and failure listener, and onConnected then calls getToken. Failures and suspensions
 * are only logged.
 */
package com.melsatra.push;

import android.content.Context;

import com.fenvoVel.util.LogUtils;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HWPushManager implements HuaweiApiClient.OnConnectionFailedListener, HuaweiApiClient.ConnectionCallbacks
{

    private static HWPushManager mInstance = null;
    private HWPushManager() {}

    public static HWPushManager getInstance() {
        if(mInstance == null) {
            synchronized (HWPushManager.class) {
                if(mInstance == null) {
                    mInstance = new HWPushManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static and null until initialize runs; calling initialize again replaces it with a new
     * client.
     */
    public static HuaweiApiClient huaweiApiClient; // HMS sdk 入口类

    public void initialize(Context context) {
        // 创建 HuaweiApiClient 实例对象
        HuaweiApiClient.Builder builder = new HuaweiApiClient.Builder(context);
        huaweiApiClient = builder.addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        huaweiApiClient.connect();
    }

    //OnConnectionFailedListener 接口
    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        String str = "onConnectionFailed, ErrorCode: " + result.getErrorCode();
        LogUtils.i("HWPushManager.calzz-->>"+str);
    }

    // ConnectionCallbacks接口
    // 连接建立时回调接口
    @Override
    public void onConnected()
    {
        String str = "onConnected, IsConnected: " + huaweiApiClient.isConnected();
        LogUtils.i("HWPushManager.clazz-->>"+str);
        if (huaweiApiClient.isConnected())
        {
            // getToken repeats this check through isConnected, which also covers a null client.
            getToken();
        }
    }

    // 暂停时回调接口
    @Override
    public void onConnectionSuspended(int cause)
    {
        String str = "onConnectionSuspended, cause: " + cause + ", IsConnected: " + huaweiApiClient.isConnected();
        LogUtils.i("HWPushManager.clazz-->>"+str);
    }

    /**
     * 请求 push token，回调中不处理结果
     */
    private void getToken() {
        if(!isConnected()){
            LogUtils.i("HWPushManager.clazz-->>get token failed, HMS is disconnect.");
            return;
        }

        // The callback below leaves the TokenResult unused; the stored "huawei_token" value is
        // written only by HWPushMsgReceiver.onToken.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {

            @Override
            public void onResult(TokenResult result) {

            }
        });
    }
    /**
     * Static so it can be checked without the instance; it returns false before initialize because
     * the client is still null.
     */
    public static boolean isConnected() {

        return huaweiApiClient != null && huaweiApiClient.isConnected();
    }

}
