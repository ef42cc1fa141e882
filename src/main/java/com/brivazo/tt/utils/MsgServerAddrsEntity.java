/*
 * Carries a msg server address result: an error code and message, preferred and backup IPs, and
 * one shared port.
 */
package com.brivazo.tt.utils;

public class MsgServerAddrsEntity {

    // 错误码
    public int code;

    // 错误信息
    public String msg;

    // 连接msg server优先服务ip
    public String priorIP;

    // 连接msg server备份服务ip
    public String backupIP;

    // 连接msg server端口
    public int port;

    @Override
    public String toString() {
        // Quotes the three string fields in single quotes; a null one prints as 'null'.
        return "LoginServerAddrsEntity{" + "code=" + code + ", msg='" + msg + '\''+ ", priorIP='" + priorIP + '\'' + ", backupIP='"
                + backupIP + '\'' + ", port=" + port + '}';
    }
}
