/*
 * Holds three Integer lists, Open, Closs and Stop, each with a plain getter and a setter that
 * stores the list reference as given; any unset list reads as null.
 */
package com.vallavel.entity;

import java.util.List;

public class HDLCurtainBean {
    private List<Integer> Open, Closs, Stop;

    public List<Integer> getOpen() {
        return Open;
    }

    public void setOpen(List<Integer> open) {
        Open = open;
    }

    public List<Integer> getCloss() {
        return Closs;
    }

    public void setCloss(List<Integer> closs) {
        Closs = closs;
    }

    public List<Integer> getStop() {
        return Stop;
    }

    public void setStop(List<Integer> stop) {
        Stop = stop;
    }
}
