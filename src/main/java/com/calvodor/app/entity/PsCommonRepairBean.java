/*
 * Repair order holder that adds an order id, an assessment and three call numbers to
 * PropertyDetailBean. It has only getters and setters and checks nothing, so any value, null or
 * empty text included, is kept as given.
 */
package com.calvodor.app.entity;

/**
 * A repair order or work order, as listed for owners, managers and repairers.
 */
public class PsCommonRepairBean extends PropertyDetailBean {
    /**
     * Kept as text, not a number, so leading zeros or letters survive unchanged.
     */
    private String orderId;
    /**
     * The owner's comment on the finished repair.
     */
    private String assess;
    /**
     * The owner's star rating of the finished repair.
     */
    private int level;
    /**
     * callOwner and callManager are plain strings with no format check; null or empty stays as
     * set.
     */
    private String callOwner;
    private String callManager;
    /**
     * SIP number of the repairer.
     */
    private String callMaster;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAssess() {
        return assess;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Any int is accepted: nothing limits level to a star range, and it reads 0 when no rating was
     * set.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public String getCallOwner() {
        return callOwner;
    }

    public void setCallOwner(String callOwner) {
        this.callOwner = callOwner;
    }

    public String getCallManager() {
        return callManager;
    }

    public void setCallManager(String callManager) {
        this.callManager = callManager;
    }

    public String getCallMaster() {
        return callMaster;
    }

    public void setCallMaster(String callMaster) {
        this.callMaster = callMaster;
    }
}
