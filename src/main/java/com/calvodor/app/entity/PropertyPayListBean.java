/*
 * Serializable bill holder whose cost lines sit in a list of the nested OptionsBean. Java
 * serialization of the bill also serializes that list, which works only because OptionsBean is
 * itself Serializable. There is no logic or total: summing the lines is left to the reader of the
 * data.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A monthly property bill with its cost lines; payStatus 1 means paid.
 */
public class PropertyPayListBean implements Serializable {
    private String orderId;
    private String xqName;
    /**
     * month is a bare int; nothing limits it to 1..12.
     */
    private int month;
    private int payStatus;
    /**
     * The list reference is stored and returned as is, not copied; null stays null, so check it
     * before iterating.
     */
    private List<OptionsBean> options;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getXqName() {
        return xqName;
    }

    public void setXqName(String xqName) {
        this.xqName = xqName;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    /**
     * Static nested so a line can exist without an outer bill. It is Serializable because the
     * outer bill serializes its list of these.
     */
    public static class OptionsBean implements Serializable {
        private String optionsName;
        /**
         * A double, so summing several lines can leave small rounding remainders, e.g. when adding
         * many 0.1 amounts.
         */
        private double cost;

        public String getOptionsName() {
            return optionsName;
        }

        public void setOptionsName(String optionsName) {
            this.optionsName = optionsName;
        }

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }
    }
}
