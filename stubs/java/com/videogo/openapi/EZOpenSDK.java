/*
 * Stand-in for the EZVIZ (Hikvision) Open SDK's EZOpenSDK (outside code, not served). It keeps the
 * app key and the access token the app sets, and asks the EZVIZ cloud stand-in (the backend
 * stand-in at open.ezviz.example, which stubs/hosts points at this machine) for the token's devices
 * and for snapshots. Like the SDK's, these calls block: call them off the main thread.
 */
package com.videogo.openapi;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static final String CLOUD = "https://open.ezviz.example/api/lapp/";
    private static EZOpenSDK instance;
    private static boolean showLog, p2p;
    private final String appKey;
    private EZAccessToken token;

    private EZOpenSDK(String appKey) { this.appKey = appKey; }

    public static void showSDKLog(boolean show) { showLog = show; }

    public static void enableP2P(boolean enable) { p2p = enable; }

    /**
     * This stub ignores app and always returns true. The EZVIZ SDK loads and sets up its native
     * libraries here and can fail.
     */
    public static boolean initLib(Application app, String appKey) {
        instance = new EZOpenSDK(appKey);
        return true;
    }

    /** Null until initLib ran. */
    public static EZOpenSDK getInstance() { return instance; }

    public void setAccessToken(String accessToken) { token = new EZAccessToken(accessToken); }

    public EZAccessToken getEZAccessToken() { return token; }

    /** The devices of the signed-in account, a page of them; none without a token or an answer. */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) {
        // The EZVIZ SDK throws BaseException when the cloud call fails. This stub returns an empty
        // list instead, so a failure looks like an account with no devices.
        Answer<List<EZDeviceInfo>> a = cloud("device/list", "pageStart=" + pageIndex + "&pageSize=" + pageSize,
                new TypeToken<Answer<List<EZDeviceInfo>>>() { });
        return a == null || a.data == null ? new ArrayList<EZDeviceInfo>() : a.data;
    }

    /** Returns the snapshot's URL, or null. */
    public String captureCamera(String deviceSerial, int cameraNo) {
        // A failed call gives null here instead of the BaseException the EZVIZ SDK throws.
        Answer<String> a = cloud("device/capture", "deviceSerial=" + deviceSerial + "&channelNo=" + cameraNo,
                new TypeToken<Answer<String>>() { });
        return a == null ? null : a.data;
    }

    private static final class Answer<T> {
        String code;
        T data;
    }

    private <T> Answer<T> cloud(String path, String form, TypeToken<Answer<T>> type) {
        if (token == null) {
            return null;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(CLOUD + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("accessToken=" + URLEncoder.encode(token.getAccessToken(), "UTF-8") + "&" + form).getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            Answer<T> a = new Gson().fromJson(body.toString("UTF-8"), type.getType());
            return a != null && "200".equals(a.code) ? a : null;
        } catch (Exception e) {
            return null;
        }
    }
}
