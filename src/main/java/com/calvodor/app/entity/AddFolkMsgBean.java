/*
 * Wraps a list of DataBean entries, each a join request with its text and the ids of the target
 * home: community xqid, house id, and the host and client jyhid strings. Getters and setters pass
 * values through unchanged, and data stays null until set.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Pending requests to join one of the user's homes.
 */
public class AddFolkMsgBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Serializable like its outer class, so the whole request list can go through Java
     * serialization.
     */
    public static class DataBean implements Serializable {
        private String content;
        private int xqid;
        private int houseid;
        /**
         * The same four id fields, with the same types (int xqid and houseid, string jyhidhost and
         * jyhidclient), appear in RequestPassBean.ParamsBean.
         */
        private String jyhidhost;
        private String jyhidclient;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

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
    }
}
