/*
 * Owns at most one Account with its KeepaliveSocketConnection at a time. connectMsgServer replaces
 * it and runs the connection on its own thread. sendRequest numbers requests and queues them on
 * it. The Callback methods, called by the connection, turn its events into EventBus posts. Only
 * those callbacks set connected, and disconnect clears it, while account changes under the
 * instance lock, so isSocketConnect needs both. Every send problem, including a send with no
 * account, is posted as CONNECT_MSG_SERVER_FAILED, which IMReconnectManager turns into a retry
 * once a login has succeeded.
 */
package com.brivazo.tt.imservice.manager;

import android.content.Context;

import com.brivazo.tt.imservice.event.SocketEvent;
import com.brivazo.tt.utils.MsgServerAddrsEntity;
import com.calvodor.pack.Request;
import com.calvodor.pack.Response;
import com.calvodor.pack.message.ResponseFactory;
import com.calvodor.socket.Account;
import com.calvodor.socket.Callback;
import com.calvodor.socket.KeepaliveSocketConnection;
import com.calvodor.socket.SendData;

import de.greenrobot.event.EventBus;

import java.io.IOException;

/**
 * Holds the TCP connection to the message server (the UBIC protocol of com.calvodor.pack), sends
 * requests on it and posts each reply, parsed by ResponseFactory, and each SocketEvent on EventBus.
 */
public class IMSocketManager implements Callback {
    private static final int CONNECT_TIMEOUT = 10000;
    private static final IMSocketManager inst = new IMSocketManager();

    private Context ctx;
    private Account account;
    /**
     * Sequence counter shared by all requests. It is not reset on reconnect, so numbers keep
     * rising across connections.
     */
    private int messageSeq = 1000;
    /** Set when the connection is up (its account's status is kept only for a status listener). */
    private volatile boolean connected;

    public static IMSocketManager instance() {
        return inst;
    }

    public void onStartIMManager(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public synchronized void connectMsgServer(MsgServerAddrsEntity entity) {
        // Dropping the old connection first also clears connected, so the flag only ever reflects
        // the new socket.
        disconnectMsgServer();
        account = new Account();
        KeepaliveSocketConnection connection = new KeepaliveSocketConnection(account, ctx, entity.priorIP, entity.port, CONNECT_TIMEOUT);
        connection.setCallback(this);
        account.setSocketConnection(connection);
        // Posted before the connection thread starts, so it comes ahead of that socket's success
        // or failure events.
        EventBus.getDefault().post(SocketEvent.CONNECTING_MSG_SERVER);
        new Thread(connection).start();
    }

    /** Queues a request; the connection sends it once it is up. */
    public synchronized void sendRequest(Request request) {
        try {
            // With no account the request is not queued; the catch below posts a connection
            // failure instead.
            if (account == null) {
                throw new IOException("not connected");
            }
            // Pre-increment: with the counter at 1000, the first request carries seq 1001 and the
            // next 1002. The same number becomes the SendData message id.
            request.messageSeq = ++messageSeq;
            SendData sendData = new SendData();
            sendData.messageId = request.messageSeq;
            sendData.protocolNo = request.protocalVersion;
            sendData.data = request.pack();
            account.getSocketConnection().sendData(sendData);
        } catch (IOException e) {
            // Any IOException in the block, the missing-account case included, becomes a failure
            // event. The request is dropped and never retried here.
            EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_FAILED);
        }
    }

    public synchronized boolean isSocketConnect() {
        // Both checks are needed: account is set as soon as a connect starts, but connected only
        // turns true when the connection reports success.
        return account != null && connected;
    }

    public synchronized void disconnectMsgServer() {
        if (account != null) {
            KeepaliveSocketConnection connection = account.getSocketConnection();
            // Clearing the callback before disconnecting detaches this manager from the socket
            // being closed.
            connection.setCallback(null);
            connection.disconnect(false);
            account = null;
            connected = false;
        }
    }

    public void reset() {
        disconnectMsgServer();
    }

    @Override
    public void onRecvData(byte[] result, int seq, int type) {
        // Parses the reply according to its type. A null parse result is dropped, so subscribers
        // only ever receive Response objects.
        Response response = ResponseFactory.create(result, type);
        if (response != null) {
            EventBus.getDefault().post(response);
        }
    }

    @Override
    public void onConnectSuccessed() {
        connected = true;
        EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
    }

    @Override
    public void onConnectFailed() {
        connected = false;
        EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_FAILED);
    }

    @Override
    public void onSendFailed(int messageID) {
        // A failed send is posted as a disconnection rather than a failure, so IMReconnectManager
        // schedules no relogin for it, and connected keeps its value.
        EventBus.getDefault().post(SocketEvent.MSG_SERVER_DISCONNECTED);
    }
}
