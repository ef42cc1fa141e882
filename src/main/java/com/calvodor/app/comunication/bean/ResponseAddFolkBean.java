/*
 * Reply with result, resultNote and errCode fields plus a ResponseAddFolkParams object, on top of
 * BaseBean. ResponseAddFolkParams has the same xqid, xqname, houseid, jyhidhost and jyhidclient
 * fields as RequestFolkBean.ParamsBean, but no nickname, so a nickname cannot be read back from
 * this reply.
 */
package com.calvodor.app.comunication.bean;

/**
 * 描 述: 添加家庭返回的信息
 */

public class ResponseAddFolkBean  extends BaseBean{

    private int result;
    private String resultNote;
    private int errCode;
    /**
     * Null until setParams is called; nothing here ties its presence to result or errCode, so
     * check it before use.
     */
    private ResponseAddFolkParams params;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public ResponseAddFolkParams getParams() {
        return params;
    }

    public void setParams(ResponseAddFolkParams params) {
        this.params = params;
    }

    /**
     * Static nested type so it can be created and filled on its own before setParams attaches it.
     */
    public static class ResponseAddFolkParams {

        private int xqid;
        private String xqname;
        private int houseid;
        private String jyhidhost;
        private String jyhidclient;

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
    }
}
