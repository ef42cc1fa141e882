/*
 * Detail of one repair record layered on PropertyBaseDataBean, adding its ids, title, pictures,
 * cost, appointment and end times, assessment, payment and progress status, receiving person's
 * name and property name, each behind a plain getter and setter.
 */
package com.calvodor.app.entity;

public class PropertyDetailBean extends PropertyBaseDataBean{

    /**
     * repairId : 91
     * pay_status : 0
     * receivingName : 账号测试
     * assessment : 0
     * title : 哦哦哦哦
     * cost : 0.0
     * picture : 1,4,5
     * endTime : null
     * appointmentTime : 2018-02-11
     * status : 0
     */

    private int repairId;
    /**
     * Underscore name and getPay_status/setPay_status keep the pay_status key spelling from the
     * sample.
     */
    private int pay_status;
    private String receivingName;
    private int assessment;
    private String title;
    /**
     * Stored as double, so a missing cost reads 0.0, the same as the sample value.
     */
    private double cost;
    /**
     * One string holding several ids separated by commas in the sample ("1,4,5"); splitting on
     * commas gives the separate entries.
     */
    private String picture;
    /**
     * null in the sample; a String field can hold that, unlike the int fields, which read 0 when
     * absent.
     */
    private String endTime;
    private String appointmentTime;
    private int status;
    /**
     * Not among the sample keys above.
     */
    private String propertyName;

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getAssessment() {
        return assessment;
    }

    public void setAssessment(int assessment) {
        this.assessment = assessment;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getRepairId() {
        return repairId;
    }

    public void setRepairId(int repairId) {
        this.repairId = repairId;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }



    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public void setReceivingName(String receivingName) {
        this.receivingName = receivingName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
