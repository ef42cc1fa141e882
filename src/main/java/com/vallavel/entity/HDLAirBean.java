/*
 * Plain data holder with six String fields and an untyped sub_cmds list, each exposed through a
 * get/set pair that reads or assigns the field directly, with no checks or conversion.
 */
package com.vallavel.entity;

import java.util.List;

public class HDLAirBean {

    /**
     * Every field is null until its setter runs; start and end stay Strings, so any numeric use
     * needs parsing by the caller.
     */
    private String cmdName;
    private String end;
    private String show;
    private String start;
    private String sub_no;
    private String tempUnit;
    /**
     * List<?> accepts a list of any element type, so readers must cast elements themselves;
     * HDLAirHWBean types the same field as List<HWAirCmd>.
     */
    private List<?> sub_cmds;

    public String getCmdName() {
        return cmdName;
    }

    public void setCmdName(String cmdName) {
        this.cmdName = cmdName;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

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

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public List<?> getSub_cmds() {
        return sub_cmds;
    }

    public void setSub_cmds(List<?> sub_cmds) {
        this.sub_cmds = sub_cmds;
    }
}
