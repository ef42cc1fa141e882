/*
 * Same bill shape as PropertyPayListBean plus houseName and remark, built on PropertyBaseDataBean.
 * Its cost lines use BigDecimal instead of double. Its OptionsBean is a separate type from
 * PropertyPayListBean.OptionsBean, so lines cannot be moved between the two classes without
 * converting each cost.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A monthly property bill with its cost lines; payStatus 1 means paid.
 */
public class PropertyPayListBeanT extends PropertyBaseDataBean {
    private String orderId;
    private String xqName;
    private String houseName;
    private int month;
    private String remark;
    private int payStatus;
    /**
     * Held by reference and null until set; callers must check it before iterating.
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

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
     * Serializable on its own; it has no link to the outer bill and no total of its own.
     */
    public static class OptionsBean implements Serializable {
        private String optionsName;
        /**
         * Exact decimal amounts: add lines with add(), and compare with compareTo, because equals
         * also checks scale, so 2.0 and 2.00 are not equal under equals.
         */
        private BigDecimal cost;

        public String getOptionsName() {
            return optionsName;
        }

        public void setOptionsName(String optionsName) {
            this.optionsName = optionsName;
        }

        public BigDecimal getCost() {
            return cost;
        }

        public void setCost(BigDecimal cost) {
            this.cost = cost;
        }
    }
}
