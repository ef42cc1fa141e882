/*
 * Reacts to Wi-Fi on/off and connectivity broadcasts by checking the active network and switching
 * the voice link to match. A static flag remembers whether a network was available at the last
 * check. A reconnect through StartVoice is requested only when that flag goes from no network to
 * network. Each check that finds no usable network closes the UDP manager.
 */
package com.calvodor.app.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.calvodor.util.NetUtils;

/**
 * 网络状态改变广播接收者
 * WIFI状态改变广播接收者
 */
public class NetWorkChangReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance shares it, and each new receiver re-seeds it from
     * NetUtils.haveNet() in its constructor.
     */
    private static boolean isConnect=true;
    public NetWorkChangReceiver(SetOnNetChangeListener listener) {
        onNetChangeListener=listener;
        isConnect= NetUtils.haveNet();
    }

    private SetOnNetChangeListener onNetChangeListener;
    public interface SetOnNetChangeListener{
        void onNetChangeListener();
    }
    private String getConnectionType(int type) {
        String connType = "";
        if (type == ConnectivityManager.TYPE_MOBILE) {
            connType = "移动网络";
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            connType = "WIFI网络";
        }
        return connType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // WIFI 开关状态变化：仅在 WIFI 已打开时检查连接
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra gives 0, which is not WIFI_STATE_ENABLED, so no check runs.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    getConnectStatus(context);
                    break;
            }
        }
        // 网络连接状态变化
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            getConnectStatus(context);
        }
    }
    private void getConnectStatus(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Only the false-to-true change calls initConnect, so repeated broadcasts while online
            // do not restart the connection.
            if (!isConnect){
                isConnect=true;
                StartVoice.getInstance().initConnect();
            }
        }else {
            // Covers both a null active network and one reported as not available.
            isConnect=false;
            ReceiveAndSendManagerForService.Close();

        }
    }
}
