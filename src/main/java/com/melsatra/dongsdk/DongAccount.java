/*
 * Wraps one native IMobUser created in the constructor and passes each request straight through,
 * returning its int result. On whatever thread the native user calls back, each event becomes a
 * Runnable posted to one main-looper Handler. That Runnable reads the current sink only when it
 * runs, so setSink can switch screens while events are pending, and a null sink drops them.
 * destroy releases the native user.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;

import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.InfoDownloadUrl;
import com.melsatra.jnisdk.InfoPush;
import com.melsatra.jnisdk.InfoUser;
import com.melsatra.jnisdk.MobClientSink;
import com.melsatra.push.BaiDuPushMessageReceiver;
import com.melsatra.push.GTPushIntentService;
import com.melsatra.push.HWPushMsgReceiver;
import com.melsatra.push.JGPushMsgReceiver;
import com.melsatra.push.MZPushMsgReceiver;
import com.melsatra.push.XMPushMsgReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A Dong platform account. Requests go to the native IMobUser; its callbacks are re-posted to the
 * main looper and handed to the DongAccountCallback.
 */
public class DongAccount implements MobClientSink.IMobUserSink {

    /**
     * Static, so events from every account reach the main thread in the order they were posted.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * volatile because setSink, the callback thread and the main thread all read or write it.
     */
    private volatile DongCallback.DongAccountCallback mSink;
    /** Also the user that DongDevice views run under. */
    final IMobUser mUser;

    public DongAccount(DongCallback.DongAccountCallback sink) {
        mSink = sink;
        // The user is created with this object as its sink, so callbacks may start as soon as it
        // exists; mSink is assigned first so early events are not lost.
        mUser = new IMobUser(this);
    }

    public void setSink(DongCallback.DongAccountCallback sink) {
        mSink = sink;
    }

    public void destroy() {
        // mSink is not cleared, so events already posted are still delivered afterwards.
        mUser.destroy();
    }

    public int login(String account, String password, String cid) {
        return mUser.login(account, password, cid);
    }

    public int getDeviceListFromPlatform() {
        return mUser.getDeviceListFromPlatform();
    }

    public ArrayList<DeviceInfo> getDeviceListFromCache() {
        return mUser.getDeviceListFromCache();
    }

    /** Sends the push tokens the push receivers hold, with nType (1 on, 0 off). */
    public int setPushInfo(int nType) {
        // Only receivers that already hold a token are included; when none do, an empty list is
        // still sent.
        List<InfoPush> list = new ArrayList<>();
        for (InfoPush p : new InfoPush[] {GTPushIntentService.mGeTuiInfoPush,
                BaiDuPushMessageReceiver.mBaiDuInfoPush, JGPushMsgReceiver.mJiGuangInfoPush,
                XMPushMsgReceiver.mXiaoMiInfoPush, HWPushMsgReceiver.mHuaWeiInfoPush,
                MZPushMsgReceiver.mMeiZuInfoPush}) {
            if (p != null) list.add(p);
        }
        return mUser.setPushInfo(nType, list);
    }

    public int addDevice(String deviceName, String serialNo) {
        return mUser.addDevice(deviceName, serialNo);
    }

    public int setDeviceName(int deviceId, String deviceName) {
        return mUser.setDeviceName(deviceId, deviceName);
    }

    public int getDeviceAuthorizeAccounts(int deviceId) {
        return mUser.getDeviceAuthorizeAccounts(deviceId);
    }

    public int authorize(String guest, int authorizeId) {
        return mUser.authorize(guest, authorizeId);
    }

    public int authorizeMyself(String userAlias, int authorizeId, String bindCode) {
        return mUser.authorizeMyself(userAlias, authorizeId, bindCode);
    }

    public int deleteDevice(int callUserId, int deviceId) {
        return mUser.deleteDevice(callUserId, deviceId);
    }

    public int sdkTunnel(int deviceId, byte[] data) {
        return mUser.sdkTunnel(deviceId, data);
    }

    public int getDownloadUrls(int authorizeId) {
        return mUser.getDownloadUrls(authorizeId);
    }

    public int unlock(int deviceId) {
        return mUser.unlock(deviceId);
    }

    /** Returns -1 when no sink is set; the sink is read again when the message is delivered. */
    private int post(final Consumer<DongCallback.DongAccountCallback> call) {
        if (mSink == null) return -1;
        // The Runnable copies mSink once, so the null check and the call use the same sink even if
        // setSink runs between them.
        mHandler.post(() -> {
            DongCallback.DongAccountCallback sink = mSink;
            if (sink != null) call.accept(sink);
        });
        // 0 means the event was queued, not handled; the sink's own return value is discarded.
        return 0;
    }

    // IMobUserSink
    @Override
    public int onAuthenticate(IMobUser user, InfoUser tInfo) {
        return post(s -> s.onAuthenticate(tInfo));
    }

    @Override
    public int onUserError(IMobUser user, int nErrNo) {
        return post(s -> s.onUserError(nErrNo));
    }

    @Override
    public int onCall(IMobUser user, ArrayList<DeviceInfo> list) {
        // The sink gets the same list object later, on the main thread, not a copy.
        return post(s -> s.onCall(list));
    }

    @Override
    public int onGetDownloadUrls(IMobUser user, int deviceId, ArrayList<InfoDownloadUrl> list) {
        return post(s -> s.onGetDownloadUrls(deviceId, list));
    }
}
