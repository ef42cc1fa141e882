/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

import com.melsatra.dongsdk.DeviceInfo;

import java.util.ArrayList;

/** Callbacks the native side makes into Java. This stand-in never makes them; a test may. */
public class MobClientSink {

    public interface IMobUserSink {
        int onAuthenticate(IMobUser user, InfoUser tInfo);

        int onUserError(IMobUser user, int nErrNo);

        int onCall(IMobUser user, ArrayList<DeviceInfo> list);

        int onGetDownloadUrls(IMobUser user, int deviceId, ArrayList<InfoDownloadUrl> list);
    }

    public interface IMobViewSink {
        int onConnectInfo(IMobView view, InfoDeviceConnect newDeviceCon, InfoDeviceConnect oldDeviceCon);

        int onConnect(IMobView view, int nType, InfoDevConnectSucc connectSuccInfo);

        int onAuthenticate(IMobView view, int eAuthType);

        int onVideoData(IMobView view, InfoMediaData dataVideo);

        int onAudioData(IMobView view, InfoMediaData dataAudio);

        int onViewError(IMobView view, int nErrNo);

        int onPlaybackFinished(IMobView view);

        int onTrafficStatistics(IMobView view, float fUp, float fDown);

        int onPlayError(IMobView view, int nReason, String username);
    }

    public interface IMobSetupSink {
        int onGetQuality(IMobSetup setup, int nChannel, int nQualityType);

        int onGetBCHS(IMobSetup setup, int nBrightness, int nContrast, int nHue, int nSaturation);

        int onGetAudioQuality(IMobSetup setup, short wMicVolume, short wSpkVolume);

        int onGetDayInfo(IMobSetup setup, ArrayList<Integer> aDays);

        int onGetHourInfo(IMobSetup setup, int nDay, ArrayList<Byte> aHours);

        int onGetMinuteInfo(IMobSetup setup, int nDay, int nHour, ArrayList<Byte> aMinutes);

        int onSetupError(IMobSetup setup, int nErrNo);

        int onWifiList(IMobSetup setup, ArrayList<InfoWifi> aWifis);

        int onSetPlatformWifi(IMobSetup setup, int nReason);

        int onForgetPlatformWifi(IMobSetup setup, int nReason);

        int onSetAP(IMobSetup setup, int nReason);

        int onSetRegisterInfo(IMobSetup setup, int nReason);

        int onOpenDo(IMobSetup setup, int nResult);

        int onGetRegisterInfo(IMobSetup setup, String strServerIP);

        int onDeviceInfo(IMobSetup setup, InfoDevice tInfo);
    }

    public interface IMobRegisterSink {
        int onQueryUser(IMobRegister register, int nReason);

        int onSmsAuth(IMobRegister register, int nReason);

        int onSetSecret(IMobRegister register, int nReason);

        int onRegisterError(IMobRegister register, int nReason);
    }
}
