/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java so the project's code runs; init succeeds, there are no devices and no cloud.
 */
package com.melsatra.jnisdk;

import com.melsatra.dongsdk.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/** A platform account. With no cloud, requests are not sent: each returns NOT_SENT. */
public class IMobUser {
    public static final int NOT_SENT = -1;

    private MobClientSink.IMobUserSink mSink;

    public IMobUser(MobClientSink.IMobUserSink sink) {
        mSink = sink;
    }

    public void destroy() {
        mSink = null;
    }

    public int login(String account, String password, String cid) {
        return NOT_SENT;
    }

    public int getDeviceListFromPlatform() {
        return NOT_SENT;
    }

    /** No devices. */
    public ArrayList<DeviceInfo> getDeviceListFromCache() {
        return new ArrayList<DeviceInfo>();
    }

    public int setPushInfo(int nType, List<InfoPush> pushInfos) {
        return NOT_SENT;
    }

    public int addDevice(String deviceName, String serialNo) {
        return NOT_SENT;
    }

    public int setDeviceName(int deviceId, String deviceName) {
        return NOT_SENT;
    }

    public int getDeviceAuthorizeAccounts(int deviceId) {
        return NOT_SENT;
    }

    public int authorize(String guest, int authorizeId) {
        return NOT_SENT;
    }

    public int authorizeMyself(String userAlias, int authorizeId, String bindCode) {
        return NOT_SENT;
    }

    public int deleteDevice(int callUserId, int deviceId) {
        return NOT_SENT;
    }

    public int sdkTunnel(int deviceId, byte[] data) {
        return NOT_SENT;
    }

    public int getDownloadUrls(int authorizeId) {
        return NOT_SENT;
    }

    public int unlock(int deviceId) {
        return NOT_SENT;
    }
}
