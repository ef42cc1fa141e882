/*
 * Groups the callback interfaces of the SDK: account events, a device view's connection and
 * playback events, replies to device setup requests and registration steps. Every method returns
 * int; DongAccount discards the value from the account callback.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoDownloadUrl;
import com.melsatra.jnisdk.InfoUser;
import com.melsatra.jnisdk.InfoWifi;

import java.util.ArrayList;

/**
 * Callbacks of the Dong SDK, delivered on the main thread.
 */
public class DongCallback {

    /** Account events: login result, device calls and alarms, recording download addresses. */
    public interface DongAccountCallback {
        int onAuthenticate(InfoUser tInfo);

        int onUserError(int nErrNo);

        /** A device calls or raises an alarm (see DeviceInfo.alarmTye). */
        int onCall(ArrayList<DeviceInfo> list);

        int onGetDownloadUrls(int deviceId, ArrayList<InfoDownloadUrl> list);
    }

    /**
     * Events of one device view: connection, authentication, video start, traffic figures and view
     * or playback errors.
     */
    public interface DongDeviceCallback {
        int onConnect(int nType);

        int onAuthenticate(int eAuthType);

        int onVideoSucc();

        int onViewError(int nErrNo);

        int onTrafficStatistics(float fUp, float fDown);

        int onPlayError(int nReason, String username);
    }

    /**
     * Replies to device setup requests: Wi-Fi list and settings, access point, brightness, audio
     * and video quality, server registration and door opening.
     */
    public interface DongDeviceSettingCallback {
        int onSetupError(int nErrNo);

        int onWifiList(ArrayList<InfoWifi> aWifis);

        int onSetPlatformWifi(int nReason);

        int onForgetPlatformWifi(int nReason);

        int onSetAP(int nReason);

        int onGetBCHS(int nBrightness);

        int onGetAudioQuality(short wSpkVolume);

        int onGetQuality(int nQualityType);

        int onSetRegisterInfo(int nReason);

        int onGetRegisterInfo(String strServerIP);

        int onOpenDoor(int nResult);
    }

    /**
     * Steps of account registration: user lookup, SMS check, setting the secret, and failure.
     */
    public interface DongRegisterCallback {
        int onQueryUser(int nReason);

        int onSmsAuth(int nReason);

        int onSetSecret(int nReason);

        int onRegisterError(int nReason);
    }
}
