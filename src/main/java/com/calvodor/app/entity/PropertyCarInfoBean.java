/*
 * Extends CarNoBean, so each record also has its plate. This class adds a car id, the pictures
 * string and a list of review records, each with a status code.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A registered car with its pictures and review records.
 */
public class PropertyCarInfoBean extends CarNoBean {
    /**
     * Kept as a String, unlike the int ids in the other records.
     */
    private String carId;
    /**
     * Picture URLs in one comma-separated string.
     */
    private String picture;
    /**
     * Null until set; it may list several reviews, and nothing here picks the latest.
     */
    private List<CheckInfoBean> checkInfo;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public List<CheckInfoBean> getCheckInfo() {
        return checkInfo;
    }

    public void setCheckInfo(List<CheckInfoBean> checkInfo) {
        this.checkInfo = checkInfo;
    }

    public static class CheckInfoBean implements Serializable {
        /**
         * 0 in review, 1 passed, 2 refused.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
