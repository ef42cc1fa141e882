/*
 * Holds the same six String fields as HDLAirBean, but sub_cmds is typed as a list of HWAirCmd, so
 * its elements need no cast. Accessors read and assign the fields directly.
 */
package com.vallavel.entity;

import java.util.List;

public class HDLAirHWBean {

    /**
     * All fields are null until set.
     */
    private String start;
    private String sub_no;
    private String cmdName;
    private String tempUnit;
    private String show;
    private String end;
    /**
     * The setter stores the given list reference, so later edits to the caller's list show through
     * getSub_cmds.
     */
    private List<HWAirCmd> sub_cmds;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getSub_no() {
        return sub_no;
    }

    public void setSub_no(String sub_no) {
        this.sub_no = sub_no;
    }

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<HWAirCmd> getSub_cmds() {
        return sub_cmds;
    }

    public void setSub_cmds(List<HWAirCmd> sub_cmds) {
        this.sub_cmds = sub_cmds;
    }


}
