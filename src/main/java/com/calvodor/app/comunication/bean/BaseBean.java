/*
 * Common header that AddFolkBean, CancelPassBean and DetailPassBean inherit, each adding its own
 * params object on top of FROM, TO, PV, SEQ and CMD.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class BaseBean implements Serializable{
    private String FROM;
    private String TO;
    private int PV;
    private int SEQ;
    private int CMD;


    public String getFROM() {
        return FROM;
    }

    /**
     * The parameter differs from the field only in case, so a plain assignment reaches the field
     * without this.
     */
    public void setFROM(String fROM) {
        FROM = fROM;
    }

    public String getTO() {
        return TO;
    }

    public void setTO(String tO) {
        TO = tO;
    }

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
}
