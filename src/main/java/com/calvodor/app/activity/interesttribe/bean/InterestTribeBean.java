/*
 * Serializable holder for one row of the interest-tribe list: the tribe's id, name, image, member
 * count, community and creation time, plus two flags about the current user's relation to it. It
 * carries no logic; setters store values and getters return them unchanged.
 */
package com.calvodor.app.activity.interesttribe.bean;

import java.io.Serializable;

/**
 * 兴趣部落列表的展示实体
 */
public class InterestTribeBean implements Serializable{

    private int pkId;//兴趣部落主键Id

    /**
     * Uses the codes 1 and 2, not a boolean; an unset field reads 0, which matches neither code.
     */
    private int isOwner;//是否是部落创建的  1 是 2 否

    private String itName;//兴趣部落名称

    private String headImage;//兴趣部落图片

    private int memberNum;//兴趣部落成员

    private int houseId;//小区编号

    /**
     * Same 1/2 coding as isOwner, so test with == 1; a check of != 2 would treat the unset default
     * 0 as joined.
     */
    private int isJoin;//是否已经加入部落 1 已加入 2 未加入

    private String houseName;//小区名称

    private String gmtCreate;//创建时间

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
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

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(int isJoin) {
        this.isJoin = isJoin;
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

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
