/*
 * Keeps one lazily created account for the whole app and fans its events out to the screens. The
 * account is built with a single dispatcher, and the dispatcher passes each event to every
 * callback in a copy-on-write list. A callback can therefore be added or removed while an event is
 * being delivered without breaking the loop; that change takes effect from the next event.
 * Requests for push settings and the device list go through the same account.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoDownloadUrl;
import com.melsatra.jnisdk.InfoUser;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's single Dong account (a DongdongAccount). Screens register account callbacks while they are in front; each
 * account event goes to every registered callback.
 */
public class DongSDKProxy {

    /**
     * Copy-on-write, so the dispatch loops iterate over a snapshot and a callback may unregister
     * itself from inside an event.
     */
    private static final CopyOnWriteArrayList<DongCallback.DongAccountCallback> mCallbacks =
            new CopyOnWriteArrayList<>();

    /** Forwards account events to the registered callbacks. */
    private static final DongCallback.DongAccountCallback mDispatcher = new DongCallback.DongAccountCallback() {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            for (DongCallback.DongAccountCallback c : mCallbacks) c.onAuthenticate(tInfo);
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            for (DongCallback.DongAccountCallback c : mCallbacks) c.onUserError(nErrNo);
            return 0;
        }

        @Override
        public int onCall(ArrayList<DeviceInfo> list) {
            for (DongCallback.DongAccountCallback c : mCallbacks) c.onCall(list);
            return 0;
        }

        @Override
        public int onGetDownloadUrls(int deviceId, ArrayList<InfoDownloadUrl> list) {
            for (DongCallback.DongAccountCallback c : mCallbacks) c.onGetDownloadUrls(deviceId, list);
            return 0;
        }
    };

    private static DongdongAccount mAccount;

    private DongSDKProxy() {
    }

    /** The account with its device view and settings, which the device screens drive. */
    public static synchronized DongdongAccount account() {
        // Synchronized, so two threads calling at once still get the same single account.
        if (mAccount == null) mAccount = new DongdongAccount(mDispatcher);
        return mAccount;
    }

    public static void registerAccountCallback(DongCallback.DongAccountCallback callback) {
        // addIfAbsent means registering the same callback twice still gives one call per event;
        // null is ignored.
        if (callback != null) mCallbacks.addIfAbsent(callback);
    }

    public static void unRegisterAccountCallback(DongCallback.DongAccountCallback callback) {
        // Removing a callback that was never registered leaves the list unchanged.
        mCallbacks.remove(callback);
    }

    /** 1 turns the device pushes for this phone on, 0 off. */
    public static int requestSetPushInfo(int nType) {
        return account().mDongAccount.setPushInfo(nType);
    }

    /** The list arrives in the account's device cache. */
    public static int requestGetDeviceListFromPlatform() {
        return account().requestDeviceList();
    }
}
