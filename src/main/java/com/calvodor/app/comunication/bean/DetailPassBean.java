/*
 * Extends BaseBean with one DetailParamsInfo holding a single jyhid string plus passcardid, xqid
 * and type, while the cancel and add beans carry a jyhidhost and jyhidclient pair instead.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class DetailPassBean extends BaseBean {
    private DetailParamsInfo params;

    public DetailParamsInfo getParams() {
        return params;
    }

    public void setParams(DetailParamsInfo paramsInfo) {
        this.params = paramsInfo;
    }

    /**
     * Static nested and Serializable, so a filled DetailPassBean can be Java-serialized as a
     * whole; its ints default to 0 when not set.
     */
    public static class DetailParamsInfo implements Serializable {
        private String jyhid;
        private int passcardid;
        private int xqid;
        private int type;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public int getPasscardid() {
            return passcardid;
        }

        public void setPasscardid(int passcardid) {
            this.passcardid = passcardid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getJyhid() {
            return jyhid;
        }

        public void setJyhid(String jyhid) {
            this.jyhid = jyhid;
        }
    }
}
