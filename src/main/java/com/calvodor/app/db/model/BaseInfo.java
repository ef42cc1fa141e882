/*
 * Supplies the shared ORMLite columns for stored pass messages; subclasses inherit the id and
 * envelope fields and add their own. Getters and setters pass values through unchanged.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the stored pass messages: a generated row id and the message envelope (FROM, TO, PV,
 * SEQ, CMD), kept under the same upper-case names as comunication.bean.BaseBean so Gson reads
 * them from the same JSON.
 */
public class BaseInfo implements Serializable {
    /**
     * generatedId makes ORMLite assign the id on insert, which is why there is a getter but no
     * setter.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String FROM;
    @DatabaseField
    private String TO;
    @DatabaseField
    private int PV;
    @DatabaseField
    private int SEQ;
    @DatabaseField
    private int CMD;

    public int getId() {
        return id;
    }

    public String getFROM() {
        return FROM;
    }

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

    /**
     * CMD has a setter but no getter in this class.
     */
    public void setCMD(int cMD) {
        CMD = cMD;
    }
}
