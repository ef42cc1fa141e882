/*
 * Serializable data holder for one payment record: a charge period as from and to strings, a name,
 * a plate number, a payment time string and the order fee. The getters and setters pass values
 * straight through with no parsing or validation.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class PsPayRecordBean implements Serializable {

    private String chargeFrom;
    private String chargeTo;
    private String name;
    /**
     * Boxed Double, so an unset fee reads as null rather than 0.0; unboxing it without a null
     * check throws.
     */
    private Double orderFee;
    private String paymentTime;
    private String plateNo;

    public String getChargeFrom() {
        return chargeFrom;
    }

    public void setChargeFrom(String chargeFrom) {
        this.chargeFrom = chargeFrom;
    }

    public String getChargeTo() {
        return chargeTo;
    }

    public void setChargeTo(String chargeTo) {
        this.chargeTo = chargeTo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(Double orderFee) {
        this.orderFee = orderFee;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
