/*
 * Serializable record of one interaction notice on a community post: the acting user's nickname,
 * avatar and house, the interaction text and time, and a summary of the targeted post in the
 * info-prefixed fields. The type field selects between the two kinds of interaction, while
 * fromSysJyh, toSysJyh and infoSysJyh keep the ids of the users involved and of the post's
 * publisher.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class CommunityDynamicMsgBean implements Serializable {
    private String nickName;
    private String headImg;//用户头像
    private String houseName;//房号
    private String destContent;//信息
    private String gmtCreate;//交互时间
    private String infoHeadImg;//动态发布者头像
    private String infoNickname;//动态发布者姓名
    private String infoContent;//动态信息
    /**
     * Ties the notice back to the post by id; the post's own text and author are held alongside in
     * the info fields rather than through a nested object.
     */
    private int infoId;//文章ID
    /**
     * Plain int, so an unset value reads 0, which is neither of the two listed kinds.
     */
    private int type;//类型（1:点赞 2:评论）
    /**
     * The post publisher's id, separate from fromSysJyh and toSysJyh, which describe the two sides
     * of this interaction.
     */
    private String infoSysJyh;
    private String fromSysJyh;
    private String toSysJyh;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getDestContent() {
        return destContent;
    }

    public void setDestContent(String destContent) {
        this.destContent = destContent;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getInfoNickname() {
        return infoNickname;
    }

    public void setInfoNickname(String infoNickname) {
        this.infoNickname = infoNickname;
    }

    public String getInfoHeadImg() {
        return infoHeadImg;
    }

    public void setInfoHeadImg(String infoHeadImg) {
        this.infoHeadImg = infoHeadImg;
    }

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public int getInfoId() {
        return infoId;
    }

    public void setInfoId(int infoId) {
        this.infoId = infoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfoSysJyh() {
        return infoSysJyh;
    }

    public void setInfoSysJyh(String infoSysJyh) {
        this.infoSysJyh = infoSysJyh;
    }

    public String getFromSysJyh() {
        return fromSysJyh;
    }

    public void setFromSysJyh(String fromSysJyh) {
        this.fromSysJyh = fromSysJyh;
    }

    public String getToSysJyh() {
        return toSysJyh;
    }

    public void setToSysJyh(String toSysJyh) {
        this.toSysJyh = toSysJyh;
    }
}
