/*
 * Groups one Integer list per named DVD action, from power and volume to playback and cursor keys,
 * in twenty-one private fields. Setters store the given list reference without copying and getters
 * return it, so any action never set reads as null.
 */
package com.vallavel.entity;

import java.util.List;

public class HDLDVDBean {
    /**
     * List contents are not checked or interpreted here; an empty list and a null field are
     * different states for callers.
     */
    private List<Integer> PowOn, PowOff, DesVol,
            AddVol, Out, Menu, Subtitle,
            Return, Fast, Rewind, Play,
            Sound, Mute, Last, Next,
            Stop, Up, Down, Left,
            Right, OK;

    /**
     * All setters come first, then all getters; each setX/getX pair matches field X, as Java bean
     * property naming expects.
     */
    public void setPowOn(List<Integer> powOn) {
        PowOn = powOn;
    }

    public void setPowOff(List<Integer> powOff) {
        PowOff = powOff;
    }

    public void setDesVol(List<Integer> desVol) {
        DesVol = desVol;
    }

    public void setAddVol(List<Integer> addVol) {
        AddVol = addVol;
    }

    public void setOut(List<Integer> out) {
        Out = out;
    }

    public void setMenu(List<Integer> menu) {
        Menu = menu;
    }

    public void setSubtitle(List<Integer> subtitle) {
        Subtitle = subtitle;
    }

    /**
     * The parameter is named aReturn because return is a reserved word; it still assigns the field
     * Return.
     */
    public void setReturn(List<Integer> aReturn) {
        Return = aReturn;
    }

    public void setFast(List<Integer> fast) {
        Fast = fast;
    }

    public void setRewind(List<Integer> rewind) {
        Rewind = rewind;
    }

    public void setPlay(List<Integer> play) {
        Play = play;
    }

    public void setSound(List<Integer> sound) {
        Sound = sound;
    }

    public void setMute(List<Integer> mute) {
        Mute = mute;
    }

    /**
     * Next and Last are set in the reverse of their declared order; this has no effect, since each
     * setter touches only its own field.
     */
    public void setNext(List<Integer> next) {
        Next = next;
    }

    public void setLast(List<Integer> last) {
        Last = last;
    }

    public void setStop(List<Integer> stop) {
        Stop = stop;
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
     * this.OK is required: the parameter has the same name as the field and would otherwise shadow
     * it, so the assignment would change nothing.
     */
    public void setOK(List<Integer> OK) {
        this.OK = OK;
    }

    /**
     * Getters return the stored reference itself, so callers who modify the returned list change
     * this bean's state.
     */
    public List<Integer> getPowOn() {
        return PowOn;
    }

    public List<Integer> getPowOff() {
        return PowOff;
    }

    public List<Integer> getDesVol() {
        return DesVol;
    }

    public List<Integer> getAddVol() {
        return AddVol;
    }

    public List<Integer> getOut() {
        return Out;
    }

    public List<Integer> getMenu() {
        return Menu;
    }

    public List<Integer> getSubtitle() {
        return Subtitle;
    }

    public List<Integer> getReturn() {
        return Return;
    }

    public List<Integer> getFast() {
        return Fast;
    }

    public List<Integer> getRewind() {
        return Rewind;
    }

    public List<Integer> getPlay() {
        return Play;
    }

    public List<Integer> getSound() {
        return Sound;
    }

    public List<Integer> getMute() {
        return Mute;
    }

    public List<Integer> getNext() {
        return Next;
    }

    public List<Integer> getLast() {
        return Last;
    }

    public List<Integer> getStop() {
        return Stop;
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

    public List<Integer> getOK() {
        return OK;
    }
}
