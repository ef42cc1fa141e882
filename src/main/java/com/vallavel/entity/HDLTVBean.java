/*
 * Maps each named TV key to an Integer list across thirty-two private fields: power, menu, volume
 * and mute, digits No0 to No9, channel step, cursor and OK, plus return, cancel, input, source,
 * recall, info, aspect, TD and Swich. Getters and setters read and assign the fields directly,
 * storing and returning list references without copying.
 */
package com.vallavel.entity;

import java.util.List;

public class HDLTVBean {
    /**
     * Fields default to null, so any key whose setter was never called reads as null; list
     * contents are neither checked nor interpreted here.
     */
    private List<Integer> PowOn, PowOff, TD, Menu, DesVol,
            AddVol, Mute, No0, No1,
            No2, No3, No4, No5, No6,
            No7, No8, No9, LastCH, NextCH,
            Up, Left, Right, Down,
            OK, Return, Cancel, Input,
            Source, Recall, Info, Aspect,
            Swich;

    /**
     * The TD getter and setter sit ahead of the others, which makes no difference to behaviour.
     */
    public List<Integer> getTD() {
        return TD;
    }

    public void setTD(List<Integer> TD) {
        this.TD = TD;
    }

    public List<Integer> getPowOn() {
        return PowOn;
    }

    public List<Integer> getPowOff() {
        return PowOff;
    }

    public List<Integer> getSwich() {
        return Swich;
    }

    public List<Integer> getMenu() {
        return Menu;
    }

    public List<Integer> getDesVol() {
        return DesVol;
    }

    public List<Integer> getAddVol() {
        return AddVol;
    }

    public List<Integer> getMute() {
        return Mute;
    }

    /**
     * Each of the ten digit keys has its own field, No0 through No9, not an indexed collection, so
     * selecting a digit by number means choosing the matching getter.
     */
    public List<Integer> getNo0() {
        return No0;
    }

    public List<Integer> getNo1() {
        return No1;
    }

    public List<Integer> getNo2() {
        return No2;
    }

    public List<Integer> getNo3() {
        return No3;
    }

    public List<Integer> getNo4() {
        return No4;
    }

    public List<Integer> getNo5() {
        return No5;
    }

    public List<Integer> getNo6() {
        return No6;
    }

    public List<Integer> getNo7() {
        return No7;
    }

    public List<Integer> getNo8() {
        return No8;
    }

    public List<Integer> getNo9() {
        return No9;
    }

    public List<Integer> getLastCH() {
        return LastCH;
    }

    public List<Integer> getNextCH() {
        return NextCH;
    }

    public List<Integer> getUp() {
        return Up;
    }

    public List<Integer> getRight() {
        return Right;
    }

    public List<Integer> getLeft() {
        return Left;
    }

    public List<Integer> getDown() {
        return Down;
    }

    /**
     * Getters hand out the stored list itself, so a caller who modifies it changes what later
     * callers read.
     */
    public List<Integer> getOK() {
        return OK;
    }

    public List<Integer> getReturn() {
        return Return;
    }

    public List<Integer> getCancel() {
        return Cancel;
    }

    public List<Integer> getInput() {
        return Input;
    }

    public List<Integer> getSource() {
        return Source;
    }

    public List<Integer> getRecall() {
        return Recall;
    }

    public List<Integer> getInfo() {
        return Info;
    }

    public List<Integer> getAspect() {
        return Aspect;
    }

    /**
     * Setters store the caller's list reference, so a later change to that list shows through the
     * getter, and passing null clears the key.
     */
    public void setPowOn(List<Integer> powOn) {
        PowOn = powOn;
    }

    public void setPowOff(List<Integer> powOff) {
        PowOff = powOff;
    }

    /**
     * Swich is assigned as named and is a separate key from Source and Input.
     */
    public void setSwich(List<Integer> swich) {
        Swich = swich;
    }

    public void setMenu(List<Integer> menu) {
        Menu = menu;
    }

    public void setDesVol(List<Integer> desVol) {
        DesVol = desVol;
    }

    public void setAddVol(List<Integer> addVol) {
        AddVol = addVol;
    }

    public void setMute(List<Integer> mute) {
        Mute = mute;
    }

    public void setNo0(List<Integer> no0) {
        No0 = no0;
    }

    public void setNo1(List<Integer> no1) {
        No1 = no1;
    }

    public void setNo2(List<Integer> no2) {
        No2 = no2;
    }

    public void setNo3(List<Integer> no3) {
        No3 = no3;
    }

    public void setNo4(List<Integer> no4) {
        No4 = no4;
    }

    public void setNo5(List<Integer> no5) {
        No5 = no5;
    }

    public void setNo6(List<Integer> no6) {
        No6 = no6;
    }

    public void setNo7(List<Integer> no7) {
        No7 = no7;
    }

    public void setNo8(List<Integer> no8) {
        No8 = no8;
    }

    public void setNo9(List<Integer> no9) {
        No9 = no9;
    }

    public void setLastCH(List<Integer> lastCH) {
        LastCH = lastCH;
    }

    public void setNextCH(List<Integer> nextCH) {
        NextCH = nextCH;
    }

    public void setUp(List<Integer> up) {
        Up = up;
    }

    public void setRight(List<Integer> right) {
        Right = right;
    }

    public void setLeft(List<Integer> left) {
        Left = left;
    }

    public void setDown(List<Integer> down) {
        Down = down;
    }

    /**
     * this.OK is needed because the parameter shares the field's name and would otherwise shadow
     * it, leaving the field unset.
     */
    public void setOK(List<Integer> OK) {
        this.OK = OK;
    }

    /**
     * The parameter is named aReturn since return is a reserved word; it still assigns the field
     * Return.
     */
    public void setReturn(List<Integer> aReturn) {
        Return = aReturn;
    }

    public void setCancel(List<Integer> cancel) {
        Cancel = cancel;
    }

    public void setInput(List<Integer> input) {
        Input = input;
    }

    public void setSource(List<Integer> source) {
        Source = source;
    }

    public void setRecall(List<Integer> recall) {
        Recall = recall;
    }

    public void setInfo(List<Integer> info) {
        Info = info;
    }

    public void setAspect(List<Integer> aspect) {
        Aspect = aspect;
    }
}
