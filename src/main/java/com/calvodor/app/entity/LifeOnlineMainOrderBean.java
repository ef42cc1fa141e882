/*
 * Serializable summary of one order with its orderId, genreId, shop name and a pointTime date
 * string, matching the sample keys above.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class LifeOnlineMainOrderBean implements Serializable{

    /**
     * genreId : 1
     * orderId : 607
     * pointTime : 2018-02-09
     * shopName : zxc mp
     */

    private int orderId;
    private int genreId;
    /**
     * Kept as text in year-month-day form per the sample; nothing here parses or checks it.
     */
    private String pointTime;
    private String shopName;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getGenreId() {
        return genreId;
    }

    public void setGenreId(int genreId) {
        this.genreId = genreId;
    }

    public String getPointTime() {
        return pointTime;
    }

    public void setPointTime(String pointTime) {
        this.pointTime = pointTime;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
