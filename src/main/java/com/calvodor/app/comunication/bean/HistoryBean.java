/*
 * Call history result: PV, SEQ, CMD, result, resultNote and errCode, plus a list of CallParams
 * records. Each record describes one call through nickname, theguy, theguy_id, dest, calldate, url
 * and several int fields. Four constants name the values 0 and 1. Readers walk getParams and
 * compare each record's ints against those constants.
 */
package com.calvodor.app.comunication.bean;

import java.util.List;

public class HistoryBean {

    /**
     * These match the values described on CallParams.type.
     */
    public static final int TYPE_INCALL = 0;//呼入
    public static final int TYPE_OUTCALL = 1;//呼出

    /**
     * These reuse 1 and 0, the same values as TYPE_OUTCALL and TYPE_INCALL. A switch using a
     * constant from each pair as case labels would not compile, and comparing a value to one
     * constant cannot tell which pair was meant.
     */
    public static final int TYPE_GROUPCALL = 1;
    public static final int TYPE_NOTGROUPCALL = 0;

    private int PV;
    private int SEQ;
    private int CMD;
    private int result;
    private String resultNote;
    private int errCode;

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<CallParams> params;

    public int getPV() {
        return PV;
    }

    public void setPV(int pV) {
        PV = pV;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int sEQ) {
        SEQ = sEQ;
    }

    public int getCMD() {
        return CMD;
    }

    public void setCMD(int cMD) {
        CMD = cMD;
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

    public List<HistoryBean.CallParams> getParams() {
        return params;
    }

    public void setParams(List<HistoryBean.CallParams> params) {
        this.params = params;
    }

    /**
     * Non-static inner class that does not implement Serializable; building one from outside needs
     * an existing HistoryBean, written as bean.new CallParams().
     */
    public class CallParams {
        private String nickname;
        private String theguy;
        private String theguy_id;
        private String dest;
        /**
         * calldate is a raw string, so sorting records by it sorts text, not time.
         */
        private String calldate;
        private String url;
        private int housecall;//物管机
        /**
         * duration and talktime are stored separately; nothing here derives one from the other or
         * checks that talktime fits within duration.
         */
        private int duration;//时长（秒）
        private int talktime;//通话时间(秒)
        private int type;//呼叫方向   0 呼入  1呼出
        /**
         * Values other than 0 and 1 are not rejected here.
         */
        private int redpoint;//是否未读 1是未读 0是已读
        private int cid;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getTheguy() {
            return theguy;
        }

        public void setTheguy(String theguy) {
            this.theguy = theguy;
        }

        public String getDest() {
            return dest;
        }

        public void setDest(String dest) {
            this.dest = dest;
        }

        public String getTheguy_id() {
            return theguy_id;
        }

        public void setTheguy_id(String theguy_id) {
            this.theguy_id = theguy_id;
        }

        public String getCalldate() {
            return calldate;
        }

        public void setCalldate(String calldate) {
            this.calldate = calldate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getHousecall() {
            return housecall;
        }

        public void setHousecall(int housecall) {
            this.housecall = housecall;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getTalktime() {
            return talktime;
        }

        public void setTalktime(int talktime) {
            this.talktime = talktime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getRedpoint() {
            return redpoint;
        }

        public void setRedpoint(int redpoint) {
            this.redpoint = redpoint;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }
    }
}
