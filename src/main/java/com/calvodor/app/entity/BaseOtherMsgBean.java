/*
 * Implements BaseOtherMsgSpes by storing sysJyh, nickname and headImage in plain fields, adds
 * setters so the values can be filled in, and is Serializable so it can be written with Java
 * serialization.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * 用户基本信息实体类
 */

public class BaseOtherMsgBean implements BaseOtherMsgSpes,Serializable{

    private String headImage;
    private String nickname;
    private String sysJyh;

    public String getSysJyh() {
        return sysJyh;
    }

    public void setSysJyh(String sysJyh) {
        this.sysJyh = sysJyh;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }


}
