/*
 * Adds a shop image and a phone number to everything HomeMakingBean already carries; both are
 * plain strings passed through unchanged.
 */
package com.calvodor.app.entity;

import com.calvodor.app.activity.lifeonline.bean.HomeMakingBean;

/**
 * A recommended shop of the local-life page.
 */
public class LifeOnlineMainShopsBean extends HomeMakingBean {
    private String shopImage;
    private String phone;

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
