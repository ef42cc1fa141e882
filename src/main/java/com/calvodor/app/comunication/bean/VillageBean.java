/*
 * Holds a reply with the PV, SEQ and CMD header, a result code with its note, and a Detail list
 * whose entries each pair an xqid with an xqname.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

public class VillageBean implements Serializable {

    /**
     * 版本号
     */
    private int PV;
    /**
     * 序列号
     */
    private int SEQ;
    /**
     * 命令号
     */
    private int CMD;
    /**
     * 0 成功
     * -1 没有权限
     */
    private int result;
    /**
     * 扩展说明
     */
    private String resultNote;

    /**
     * The field and its element type share the name Detail; in List<Detail> the name refers to the
     * nested class, and setDetail assigns the field without this. because its parameter is
     * lower-case detail.
     */
    private List<Detail> Detail;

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

    public void setDetail(List<Detail> detail) {
        Detail = detail;
    }

    public List<Detail> getDetail() {
        return Detail;
    }

    /**
     * Inner rather than static, so each Detail keeps a hidden reference to an enclosing
     * VillageBean, can only be created through one, as in village.new Detail(), and serializing it
     * also serializes that VillageBean.
     */
    public class Detail implements Serializable {
        private int xqid;
        private String xqname;

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public int getXqid() {
            return xqid;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public String getXqname() {
            return xqname;
        }
    }

}
