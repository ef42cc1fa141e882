/*
 * Message bean that adds one nested params object to the FROM, TO, PV, SEQ and CMD fields
 * inherited from BaseBean; that object holds houseid, jyhidhost, jyhidclient, nickname, xqid and
 * xqname. Callers fill an AddFolkParams through its setters, then attach it with setParams.
 */
package com.calvodor.app.comunication.bean;

public class AddFolkBean extends BaseBean {

    /**
     * Null until setParams is called.
     */
    private AddFolkParams params;

    public AddFolkParams getParams() {
        return params;
    }

    public void setParams(AddFolkParams params) {
        this.params = params;
    }

    /**
     * Static nested, so it can be created without an AddFolkBean instance; its int fields read 0
     * and its String fields null until set.
     */
    public static class AddFolkParams{
        private int houseid;
        private String jyhidhost;
        private String jyhidclient;
        private String nickname;
        private int xqid;
        private String xqname;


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

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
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
