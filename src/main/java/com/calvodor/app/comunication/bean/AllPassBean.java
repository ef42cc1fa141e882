/*
 * Serializable holder of a pass list result: result, resultNote and errCode alongside PV, SEQ,
 * CMD, an owner int and a username, plus a list of AllPassParams records. Each record carries one
 * pass's house and xq identifiers, the jyhidhost and jyhidclient pair, passcard text, start and
 * end times as strings, counters, status, passtype, and qr_code and bluetooth values. Readers go
 * from the outer bean's getters into params, then read each record; no member computes anything
 * from another.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Like AllFolkResponseBean, it declares its own header fields rather than extending BaseBean, and
 * adds errCode, owner and username at the top level.
 */
public class AllPassBean implements Serializable{

    private int PV;
    private int SEQ;
    private int CMD;
    private int result;
    private String resultNote;
    private int errCode;
    private int owner;
    private String username;
    /**
     * Null until set, so callers must check it before iterating; each element is an inner-class
     * record tied to an AllPassBean instance.
     */
    private List<AllPassParams> params;
    public int getPV() {
        return PV;
    }

    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int CMD) {
        this.CMD = CMD;
    }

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

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<AllPassParams> getParams() {
        return params;
    }

    public void setParams(List<AllPassParams> params) {
        this.params = params;
    }

    /**
     * Non-static inner class, so outside code must write outer.new AllPassParams() to construct
     * one. Each instance keeps a hidden reference to its enclosing AllPassBean, and Java
     * serialization writes that bean along with the record.
     */
    public class AllPassParams implements Serializable {
        private String displayname;
        private int houseid;
        private String housename;
        private int passcardid;
        private String jyhidhost;
        private String jyhidclient;
        private int type;
        private String passcard;
        /**
         * Start and end times are kept as raw strings with no parsing or range check, so a start
         * later than the end is stored as given.
         */
        private String starttime;
        private String endtime;
        private String accssipid;
        /**
         * status and passtype are plain ints; no allowed values are checked here.
         */
        private int status;
        /**
         * Both counters default to 0, and this class keeps no relation between sumcount and
         * usecount.
         */
        private int sumcount;
        private int usecount;
        private int passtype;
        private String remark;
        private String url;
        /**
         * qr_code and bluetooth are ints reached through the underscore-named accessors getQr_code
         * and setQr_code, and getBluetooth and setBluetooth; an absent value reads as 0.
         */
        private int qr_code;
        private int bluetooth;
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

        public String getDisplayname() {
            return displayname;
        }

        public void setDisplayname(String displayname) {
            this.displayname = displayname;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public String getHousename() {
            return housename;
        }

        /**
         * These accessors sit between getHousename and setHousename; that pair still reads and
         * writes the same housename field.
         */
        public int getQr_code() {
            return qr_code;
        }

        public void setQr_code(int qr_code) {
            this.qr_code = qr_code;
        }

        public int getBluetooth() {
            return bluetooth;
        }

        public void setBluetooth(int bluetooth) {
            this.bluetooth = bluetooth;
        }

        public void setHousename(String housename) {
            this.housename = housename;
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

        public String getPasscard() {
            return passcard;
        }

        public void setPasscard(String passcard) {
            this.passcard = passcard;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getAccssipid() {
            return accssipid;
        }

        public void setAccssipid(String accssipid) {
            this.accssipid = accssipid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSumcount() {
            return sumcount;
        }

        public void setSumcount(int sumcount) {
            this.sumcount = sumcount;
        }

        public int getUsecount() {
            return usecount;
        }

        public void setUsecount(int usecount) {
            this.usecount = usecount;
        }

        public int getPasstype() {
            return passtype;
        }

        public void setPasstype(int passtype) {
            this.passtype = passtype;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
