/*
 * Stand-in for the native "Dong" door/camera SDK's JNI surface (a device platform that can't be had).
 * No native code: plain Java. The platform holds two door stations for each account that logs in; one
 * is online and sends test-pattern video and silent audio; an alarm reaches the app only through
 * IMobUser.raiseAlarm, which only a test calls.
 */
package com.melsatra.jnisdk;

import com.melsatra.dongsdk.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A platform account: login, its devices, leave-word recordings and alarms. */
public class IMobUser {
    public static final int NOT_SENT = -1;
    /** onUserError: the account or password was refused. */
    public static final int ERR_LOGIN = 1;

    /** The platform's devices of each account, made at its first login. */
    private static final Map<String, List<DeviceInfo>> sDevices = new HashMap<>();
    /** Leave-word recordings by device id. */
    private static final Map<Integer, List<InfoDownloadUrl>> sLeaveWords = new HashMap<>();
    private static final CopyOnWriteArrayList<IMobUser> sOnline = new CopyOnWriteArrayList<>();
    private static int sNextId = 1001;

    private MobClientSink.IMobUserSink mSink;
    private String mAccount;
    private ArrayList<DeviceInfo> mCache = new ArrayList<>();

    public IMobUser(MobClientSink.IMobUserSink sink) {
        mSink = sink;
    }

    public void destroy() {
        sOnline.remove(this);
        mSink = null;
    }

    public int login(String account, String password, String cid) {
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            if (mSink != null) mSink.onUserError(this, ERR_LOGIN);
            return 0;
        }
        synchronized (sDevices) {
            if (!sDevices.containsKey(account)) {
                List<DeviceInfo> list = new ArrayList<>();
                list.add(device("单元门口机", true));
                list.add(device("别墅门口机", false));
                sDevices.put(account, list);
            }
        }
        mAccount = account;
        sOnline.addIfAbsent(this);
        if (mSink != null) mSink.onAuthenticate(this, new InfoUser());
        return 0;
    }

    private static DeviceInfo device(String name, boolean online) {
        DeviceInfo d = new DeviceInfo();
        d.dwDeviceID = sNextId++;
        d.deviceName = name;
        d.deviceSerialNO = "DS" + d.dwDeviceID;
        d.isOnline = online;
        return d;
    }

    private List<DeviceInfo> devices() {
        synchronized (sDevices) {
            return mAccount == null ? null : sDevices.get(mAccount);
        }
    }

    DeviceInfo find(int deviceId) {
        List<DeviceInfo> list = devices();
        if (list != null) for (DeviceInfo d : list) if (d.dwDeviceID == deviceId) return d;
        return null;
    }

    /** Fills the cache with this account's devices. */
    public int getDeviceListFromPlatform() {
        List<DeviceInfo> list = devices();
        if (list == null) return NOT_SENT;
        ArrayList<DeviceInfo> copy = new ArrayList<>();
        for (DeviceInfo d : list) {
            DeviceInfo c = new DeviceInfo();
            c.dwDeviceID = d.dwDeviceID;
            c.deviceName = d.deviceName;
            c.deviceSerialNO = d.deviceSerialNO;
            c.isOnline = d.isOnline;
            copy.add(c);
        }
        mCache = copy;
        return 0;
    }

    public ArrayList<DeviceInfo> getDeviceListFromCache() {
        return new ArrayList<DeviceInfo>(mCache);
    }

    public int setPushInfo(int nType, List<InfoPush> pushInfos) {
        return mAccount == null ? NOT_SENT : 0;
    }

    public int addDevice(String deviceName, String serialNo) {
        return NOT_SENT;
    }

    public int setDeviceName(int deviceId, String deviceName) {
        DeviceInfo d = find(deviceId);
        if (d == null) return NOT_SENT;
        d.deviceName = deviceName;
        return 0;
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
        List<DeviceInfo> list = devices();
        DeviceInfo d = find(deviceId);
        if (d == null) return NOT_SENT;
        synchronized (sDevices) {
            list.remove(d);
        }
        return 0;
    }

    public int sdkTunnel(int deviceId, byte[] data) {
        return NOT_SENT;
    }

    /** Hands the device's leave-word recordings to onGetDownloadUrls. */
    public int getDownloadUrls(int authorizeId) {
        if (find(authorizeId) == null) return NOT_SENT;
        ArrayList<InfoDownloadUrl> list;
        synchronized (sLeaveWords) {
            List<InfoDownloadUrl> words = sLeaveWords.get(authorizeId);
            list = words == null ? new ArrayList<InfoDownloadUrl>() : new ArrayList<>(words);
        }
        if (mSink != null) mSink.onGetDownloadUrls(this, authorizeId, list);
        return 0;
    }

    public int unlock(int deviceId) {
        return find(deviceId) == null ? NOT_SENT : 0;
    }

    /**
     * The device raises a call (8), a leave word (53) or an alarm (57) with its text: every logged-in
     * account that holds the device hears it through onCall. A leave word is kept for download.
     */
    public static void raiseAlarm(int deviceId, int alarmType, String msg) {
        boolean recorded = false;
        for (IMobUser user : sOnline) {
            DeviceInfo d = user.find(deviceId);
            if (d == null || user.mSink == null) continue;
            if (alarmType == 53 && !recorded) {
                recorded = true;
                InfoDownloadUrl word = new InfoDownloadUrl();
                word.strUrl = "http://dong.example/leaveword/" + deviceId + "/" + System.currentTimeMillis() + ".avi";
                word.strTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
                synchronized (sLeaveWords) {
                    if (!sLeaveWords.containsKey(deviceId)) sLeaveWords.put(deviceId, new ArrayList<InfoDownloadUrl>());
                    sLeaveWords.get(deviceId).add(word);
                }
            }
            DeviceInfo call = new DeviceInfo();
            call.dwDeviceID = d.dwDeviceID;
            call.deviceName = d.deviceName;
            call.deviceSerialNO = d.deviceSerialNO;
            call.isOnline = d.isOnline;
            call.msg = msg;
            call.alarmTye = alarmType;
            ArrayList<DeviceInfo> list = new ArrayList<>();
            list.add(call);
            user.mSink.onCall(user, list);
        }
    }
}
