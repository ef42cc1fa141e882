/*
 * Plain data holder for one merchant row: id, name, picture, rating, distance, category text and
 * the number to call. It is Serializable, so a row can be passed in an Intent. All fields are
 * primitives or Strings, so the whole object serializes without further work.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;

/**
 * A merchant in a local-service list.
 */
public class HomeMakingBean implements Serializable {
    private int shopId;
    private String shopName;
    private String picture;
    /**
     * A float here, while a review's rating in HomeMakingDetailBean is an int, so values from the
     * two classes are not interchangeable without conversion.
     */
    private float rating;
    /**
     * Stored exactly as set; no rounding or unit change happens here.
     */
    private double distance;
    private String subdivide;
    /**
     * The merchant's number, called by SIP.
     */
    private String systemJyh;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getSubdivide() {
        return subdivide;
    }

    public void setSubdivide(String subdivide) {
        this.subdivide = subdivide;
    }

    public String getSystemJyh() {
        return systemJyh;
    }

    public void setSystemJyh(String systemJyh) {
        this.systemJyh = systemJyh;
    }
}
