/*
 * Flat status holder with its own PV, SEQ, CMD, result, resultNote and errCode. Seven int settings
 * named all_in, all_off, administration, family, friend, neighbor and stranger follow, sitting
 * directly on the bean rather than in a params object. Readers take each value through its getter,
 * and nothing here ties the settings to one another.
 */
package com.calvodor.app.comunication.bean;

/**
 * Neither extends BaseBean nor implements Serializable, so it has no FROM or TO fields.
 */
public class DisturbStatusBean {

    private int PV;
    private int SEQ;
    private int CMD;
    private int result;
    private String resultNote;
    private int errCode;

    /**
     * Every setting is an int that reads 0 when absent from the source data. No range is enforced
     * here, and no combination between all_in, all_off and the per-group values.
     */
    private int all_in;
    private int all_off;
    private int administration;
    private int family;
    private int friend;
    private int neighbor;
    private int stranger;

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

    public int getAll_in() {
        return all_in;
    }

    public void setAll_in(int all_in) {
        this.all_in = all_in;
    }

    public int getAll_off() {
        return all_off;
    }

    public void setAll_off(int all_off) {
        this.all_off = all_off;
    }

    public int getAdministration() {
        return administration;
    }

    public void setAdministration(int administration) {
        this.administration = administration;
    }

    public int getFamily() {
        return family;
    }

    public void setFamily(int family) {
        this.family = family;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    public int getNeighbor() {
        return neighbor;
    }

    public void setNeighbor(int neighbor) {
        this.neighbor = neighbor;
    }

    public int getStranger() {
        return stranger;
    }

    public void setStranger(int stranger) {
        this.stranger = stranger;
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
}
