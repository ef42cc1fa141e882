/*
 * Names the message-server connection states that IMSocketManager posts and that
 * IMReconnectManager listens for.
 */
package com.brivazo.tt.imservice.event;

/** Message-server connection events, posted on EventBus by IMSocketManager. */
public enum SocketEvent {
    CONNECTING_MSG_SERVER,
    CONNECT_MSG_SERVER_SUCCESS,
    CONNECT_MSG_SERVER_FAILED,
    REQ_MSG_SERVER_ADDRS_FAILED,
    MSG_SERVER_DISCONNECTED
}
