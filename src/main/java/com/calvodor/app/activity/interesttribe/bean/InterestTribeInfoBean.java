/*
 * Serializable model for a tribe's profile page: its name, image, description, community, owner,
 * display flags and member list, each member a Member object. The outer class and Member each hold
 * their own isOpen with the same codes, so the tribe-level value and each member's value are read
 * separately. Every method is a plain getter or setter.
 */
package com.calvodor.app.activity.interesttribe.bean;

import com.calvodor.app.entity.BaseOtherMsgBean;

import java.io.Serializable;
import java.util.List;

/**
 * 部落详情
 */
public class InterestTribeInfoBean implements Serializable{

    private int houseId;//小区编号

    private int isOwner;//是否部落的创建者  1 是 2 不是

    private String houseName;//小区名称

    private String ownerName;//部落拥有者的姓名

    /**
     * 1 shows the community and 2 hides it; an unset field reads 0, outside both codes.
     */
    private int isRange;//是否显示小区  1 显示 2 不显示

    private String itName;//兴趣群落名称

    private String headImage;//兴趣部落图片

    private String descDetail;//部落描述

    /**
     * Three codes, where -1 marks a failed review rather than just hidden, so a check like isOpen
     * != 1 treats failed and hidden alike.
     */
    private int isOpen;//是否显示身份信息 1 显示 2 不显示 -1 身份信息审核失败

    private List<Member> listUser;//部落成员

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getItName() {
        return itName;
    }

    public void setItName(String itName) {
        this.itName = itName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getDescDetail() {
        return descDetail;
    }

    public void setDescDetail(String descDetail) {
        this.descDetail = descDetail;
    }

    public int getIsRange() {
        return isRange;
    }

    public void setIsRange(int isRange) {
        this.isRange = isRange;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public List<Member> getListUser() {
        return listUser;
    }

    public void setListUser(List<Member> listUser) {
        this.listUser = listUser;
    }

    /**
     * A non-static inner class that also extends BaseOtherMsgBean, so each member carries that
     * base's fields plus isOpen and showName, and needs an enclosing InterestTribeInfoBean to be
     * created from Java code.
     */
    public class Member extends BaseOtherMsgBean implements Serializable{

        private int isOpen;//是否显示身份信息 1 显示 2 不显示 -1 身份信息审核失败

        private String showName;//显示名称

        //1、显示手机号+‘业主、租客’；2、认证家庭名称+’业委会‘；3、认证家庭名称+*号+’物业‘；4、认证家庭名称+’代表‘

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getIsOpen() {
            return isOpen;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }
    }
}
