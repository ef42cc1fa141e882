/*
 * Keeps the credentials and server of the last login so relogin can repeat it. It drives the login
 * through IMSocketManager: first a fresh connection to the given server, then a queued
 * LoginRequest. The login name also gates the heartbeat. reset clears name and password, so after
 * it both relogin and the heartbeat stop sending.
 */
package com.brivazo.tt.imservice.manager;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.brivazo.tt.utils.MsgServerAddrsEntity;
import com.calvodor.pack.message.LoginRequest;

/**
 * Logs in to the message server: connects and sends LoginRequest; the LoginResponse reaches the
 * subscribers through IMSocketManager.
 */
public class IMLoginManager {
    private static final IMLoginManager inst = new IMLoginManager();

    private Context ctx;
    private String loginName;
    private String loginPwd;
    private String deviceId;
    private MsgServerAddrsEntity server;

    public static IMLoginManager instance() {
        return inst;
    }

    public void onStartIMManager(Context ctx) {
        // Keeps the application context, so the push registration lookup does not hold on to an
        // activity.
        this.ctx = ctx.getApplicationContext();
    }

    public void login(String user, String pwd, String deviceId, MsgServerAddrsEntity entity) {
        loginName = user;
        loginPwd = pwd;
        this.deviceId = deviceId;
        server = entity;
        // Before onStartIMManager there is no context, and the push id is sent as an empty string;
        // a null device id is likewise sent as "".
        String pushId = ctx == null ? null : JPushInterface.getRegistrationID(ctx);
        IMSocketManager socketManager = IMSocketManager.instance();
        // connectMsgServer drops any previous connection first, so every login, relogin included,
        // starts on a new socket.
        socketManager.connectMsgServer(entity);
        socketManager.sendRequest(new LoginRequest(1, user, pwd, deviceId == null ? "" : deviceId, "2", pushId == null ? "" : pushId));
    }

    /** Logs in again with the last account, after the connection dropped. */
    public void relogin() {
        // After reset the name is null and this does nothing, so a pending reconnect timer cannot
        // log a signed-out user back in.
        if (loginName != null) {
            login(loginName, loginPwd, deviceId, server);
        }
    }

    public String getLoginName() {
        return loginName;
    }

    /**
     * Ends the login exchange once its answer has come (LoginActivity calls it then): the logged-in
     * connection stays up for pushes and the heartbeat; IMSocketManager.reset ends it.
     */
    public void close() {
    }

    public void reset() {
        loginName = null;
        loginPwd = null;
    }
}
