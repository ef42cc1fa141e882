/*
 * Groups eight boolean call-state flags into one Serializable object so they can be stored and
 * restored together. Every flag starts false. Nothing here keeps the flags mutually consistent, so
 * isOutGoingCall and isInCommingVideo can both be true at once.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class SaveInstanceBean implements Serializable {

    private boolean isOutGoingCall;

    private boolean isInCommingVideo;

    private boolean isOutGoingVideo;

    private boolean isConnectCall;

    private boolean isGroupCallOutGoing;

    private boolean isGroupCallAcceptV2A;

    private boolean isMiko;

    private boolean isSpreaker;

    /**
     * Getters keep the is prefix while setters drop it, the JavaBeans naming for boolean
     * properties, so property-based tools see outGoingCall rather than isOutGoingCall.
     */
    public boolean isOutGoingCall() {
        return isOutGoingCall;
    }

    public void setOutGoingCall(boolean outGoingCall) {
        isOutGoingCall = outGoingCall;
    }

    public boolean isInCommingVideo() {
        return isInCommingVideo;
    }

    public void setInCommingVideo(boolean inCommingVideo) {
        isInCommingVideo = inCommingVideo;
    }

    public boolean isOutGoingVideo() {
        return isOutGoingVideo;
    }

    public void setOutGoingVideo(boolean outGoingVideo) {
        isOutGoingVideo = outGoingVideo;
    }

    public boolean isConnectCall() {
        return isConnectCall;
    }

    public void setConnectCall(boolean connectCall) {
        isConnectCall = connectCall;
    }

    public boolean isGroupCallOutGoing() {
        return isGroupCallOutGoing;
    }

    public void setGroupCallOutGoing(boolean groupCallOutGoing) {
        isGroupCallOutGoing = groupCallOutGoing;
    }

    public boolean isGroupCallAcceptV2A() {
        return isGroupCallAcceptV2A;
    }

    public void setGroupCallAcceptV2A(boolean groupCallAcceptV2A) {
        isGroupCallAcceptV2A = groupCallAcceptV2A;
    }

    public boolean isMiko() {
        return isMiko;
    }

    public void setMiko(boolean miko) {
        isMiko = miko;
    }

    public boolean isSpreaker() {
        return isSpreaker;
    }

    public void setSpreaker(boolean spreaker) {
        isSpreaker = spreaker;
    }
}
