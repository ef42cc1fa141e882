/*
 * Message bean that extends BaseBean with a single CancelParamsInfo. That object holds houseid,
 * passcardid, type and xqid along with the jyhidhost and jyhidclient pair. Callers fill the
 * params, then attach them with setParams.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class CancelPassBean extends BaseBean {

    /**
     * Null until setParams is called.
     */
    private CancelParamsInfo params;

    public CancelParamsInfo getParams() {
        return params;
    }

    public void setParams(CancelParamsInfo paramsInfo) {
        this.params = paramsInfo;
    }

    /**
     * Static nested and Serializable, so the whole bean, header and params together, can go
     * through Java serialization; its int fields read 0 when never set.
     */
    public static class CancelParamsInfo implements Serializable {
        private int houseid;
        private String jyhidhost;
        private String jyhidclient;
        private int passcardid;
        private int type;
        private int xqid;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public int getPasscardid() {
            return passcardid;
        }

        public void setPasscardid(int passcardid) {
            this.passcardid = passcardid;
        }

        public String getJyhidhost() {
            return jyhidhost;
        }

        public void setJyhidhost(String jyhidhost) {
            this.jyhidhost = jyhidhost;
        }

        public String getJyhidclient() {
            return jyhidclient;
        }

        public void setJyhidclient(String jyhidclient) {
            this.jyhidclient = jyhidclient;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
