/*
 * Request that adds one ParamsBean to what BaseBean holds, with no logic. The nested ParamsBean
 * carries xqid, xqname, houseid, jyhidhost, jyhidclient and nickname, all unchecked and defaulting
 * to 0 or null.
 */
package com.calvodor.app.comunication.bean;

/**
 * 包 名: com.calvodor.app.comunication.bean
 * 描 述: 添加家人
 */

public class RequestFolkBean  extends BaseBean{

    private ParamsBean params;

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Shares its simple name with LoginBean.ParamsBean but is a separate type with fewer fields
     * plus nickname, so code in this package must write RequestFolkBean.ParamsBean to get this
     * one.
     */
    public static class ParamsBean {

        private int xqid;
        private String xqname;
        private int houseid;
        private String jyhidhost;
        private String jyhidclient;
        private String nickname;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
