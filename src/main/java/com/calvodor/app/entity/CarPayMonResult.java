/*
 * Wraps a result code and a list of DataBean orders, each with an order number and a fee; resCode
 * should be checked before data is read.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Quote for monthly parking; resCode 0 means ok.
 */
public class CarPayMonResult implements Serializable {
    private int resCode;
    private List<DataBean> data;

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String orderNo;
        /**
         * A boxed Double, so it is null when no fee was set, and unboxing a null fee into a double
         * throws NullPointerException.
         */
        private Double orderFee;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public Double getOrderFee() {
            return orderFee;
        }

        public void setOrderFee(Double orderFee) {
            this.orderFee = orderFee;
        }
    }
}
