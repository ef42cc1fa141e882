/*
 * Holds DongAccountCallbackImp, whose methods ignore their arguments and return 0; a screen
 * extends it and overrides only the events it needs, which DongAccount then delivers on the main
 * thread.
 */
package com.melsatra.dongsdk;

import com.melsatra.jnisdk.InfoDownloadUrl;
import com.melsatra.jnisdk.InfoUser;

import java.util.ArrayList;

/**
 * Do-nothing implementations of the Dong callbacks, so a screen overrides only what it handles.
 */
public abstract class AbstractDongCallbackProxy {

    public static class DongAccountCallbackImp implements DongCallback.DongAccountCallback {
        @Override
        public int onAuthenticate(InfoUser tInfo) {
            // DongAccount discards what the sink returns, so 0 carries no meaning there.
            return 0;
        }

        @Override
        public int onUserError(int nErrNo) {
            return 0;
        }

        @Override
        public int onCall(ArrayList<DeviceInfo> list) {
            return 0;
        }

        @Override
        public int onGetDownloadUrls(int deviceId, ArrayList<InfoDownloadUrl> list) {
            return 0;
        }
    }
}
