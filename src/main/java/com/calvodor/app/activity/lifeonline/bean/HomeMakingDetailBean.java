/*
 * Plain data holder for one merchant's detail page: shop fields, the number to call, and a list of
 * Evaluation reviews. Both classes are Serializable, so the detail, reviews included, can go in an
 * Intent. That holds only while messages is a serializable List such as ArrayList, since the list
 * is serialized with the object. Every field has a plain getter and setter with no checks, so any
 * of them may be null.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A merchant's details with its reviews.
 */
public class HomeMakingDetailBean implements Serializable {
    private String shopName;
    private String shopImage;
    private String address;
    private String phone;
    private String intro;
    private String subdivide;
    /**
     * The same number kind as HomeMakingBean's systemJyh field, carried again here so the detail
     * page has it without the list row.
     */
    private String systemJyh;
    /**
     * May be null or empty when a merchant has no reviews, so iterate only after checking.
     */
    private List<Evaluation> messages;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public List<Evaluation> getMessages() {
        return messages;
    }

    public void setMessages(List<Evaluation> messages) {
        this.messages = messages;
    }

    /**
     * One review: who wrote it, the text and pictures, when, the score, and whether the name is
     * shown. An Evaluation holds no link back to its merchant; it belongs to the detail whose list
     * contains it.
     */
    public static class Evaluation implements Serializable {
        private int messageId;
        private String userName;
        private String headPortrait;
        private String content;
        /**
         * Picture URLs in one comma-separated string.
         */
        private String picture;
        /**
         * A String as received; it is not parsed or checked here.
         */
        private String leaveTime;
        /**
         * An int score, unlike the float rating of HomeMakingBean.
         */
        private int rating;
        /**
         * 0 shows the name, else anonymous.
         */
        private int isAnonymous;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }

        public void setHeadPortrait(String headPortrait) {
            this.headPortrait = headPortrait;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public String getLeaveTime() {
            return leaveTime;
        }

        public void setLeaveTime(String leaveTime) {
            this.leaveTime = leaveTime;
        }

        public int getRating() {
            return rating;
        }

        public void setRating(int rating) {
            this.rating = rating;
        }

        public int getIsAnonymous() {
            return isAnonymous;
        }

        public void setIsAnonymous(int isAnonymous) {
            this.isAnonymous = isAnonymous;
        }
    }
}
