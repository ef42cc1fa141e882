/*
 * Holds one crafter post: who posted it, in which community, its title, text and cover picture,
 * praise and comment counts, verification state, and the comments attached to it. Every field has
 * a getter and a setter except isRange, which has only a getter. The inner CommentBean models one
 * comment from one user to another. Nothing here checks or converts values, so numeric codes and
 * time strings stay exactly as set.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 手艺人
 */
public class CrafterMainBean implements Serializable {
    /**
     * Uses the same code table as HousingMainBean's typeId, and nothing in this class requires the
     * value to be 2.
     */
    private int typeId;      //消息类型（1：房产消息，2：手艺人工作室消息，3：求职招聘消息）

    private int pkId;        //工作室主键

    private String sysJyh;   //用户系统交易号

    private String houseName; //小区名称

    private String title;    //标题

    private String descDetail;//描述

    private String picture;  //标题图片

    /**
     * Kept as an int flag rather than a boolean, so values other than 1 are stored unchanged and
     * this class gives them no meaning.
     */
    private int isPraise ;   //是否已点赞，1：表示点赞

    /**
     * sumPraise and sumComment are set on their own, and sumComment is not taken from the size of
     * the comment list, so the two can differ.
     */
    private int sumPraise ;  //被点赞数量

    private int sumComment ; //评论数量

    private String nickName; //昵称

    private int isVerify ;   //认证状态（1：表示已认证）

    private String gmtVerify; //认证时间

    /**
     * gmtVerify and gmtCreate are plain strings, and no date format is parsed or enforced here.
     */
    private String gmtCreate; //发布时间

    private String auditFailureState; //认证失败原因

    private String headImage;  //头像

    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either show up in this bean; the list is null until setComment is
     * called.
     */
    private List<CommentBean> comment;//评论列表

    /**
     * Stored as a String code, unlike the int flags above, and exposed only through getIsRange;
     * with no setter in this class, other classes cannot assign it through this API.
     */
    private String isRange;    //公开范围 0 : 公开 1:指定

    public String getIsRange() {
        return isRange;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public String getSysJyh() {
        return sysJyh;
    }

    public void setSysJyh(String sysJyh) {
        this.sysJyh = sysJyh;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescDetail() {
        return descDetail;
    }

    public void setDescDetail(String descDetail) {
        this.descDetail = descDetail;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getSumPraise() {
        return sumPraise;
    }

    public void setSumPraise(int sumPraise) {
        this.sumPraise = sumPraise;
    }

    public int getSumComment() {
        return sumComment;
    }

    public void setSumComment(int sumComment) {
        this.sumComment = sumComment;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }

    public String getGmtVerify() {
        return gmtVerify;
    }

    public void setGmtVerify(String gmtVerify) {
        this.gmtVerify = gmtVerify;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getAuditFailureState() {
        return auditFailureState;
    }

    public void setAuditFailureState(String auditFailureState) {
        this.auditFailureState = auditFailureState;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public List<CommentBean> getComment() {
        return comment;
    }

    public void setComment(List<CommentBean> comment) {
        this.comment = comment;
    }

    /**
     * A non-static inner class, so each comment is created through an enclosing CrafterMainBean
     * and keeps a reference to it; serializing a comment therefore also serializes that enclosing
     * bean.
     */
    public class CommentBean implements Serializable{
        private int pkId;          //评论主键

        /**
         * fromSysJyh and toSysJyh pair with fromSysName and toSysName to describe one reply from a
         * commenter to a target user; the names are stored separately and are not looked up from
         * the codes.
         */
        private String fromSysJyh;//评论人的交易号

        private String toSysJyh;  //被评论人的交易号

        private String fromSysName; //评论人的昵称

        private String toSysName;   //被评论人的昵称

        private String commentInfo; //评论内容

        private String headImage;  //头像

        private String gmtCreate;  //评论时间

        public int getPkId() {
            return pkId;
        }

        public void setPkId(int pkId) {
            this.pkId = pkId;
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

        public String getFromSysName() {
            return fromSysName;
        }

        public void setFromSysName(String fromSysName) {
            this.fromSysName = fromSysName;
        }

        public String getToSysName() {
            return toSysName;
        }

        public void setToSysName(String toSysName) {
            this.toSysName = toSysName;
        }

        public String getCommentInfo() {
            return commentInfo;
        }

        public void setCommentInfo(String commentInfo) {
            this.commentInfo = commentInfo;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }
    }
}
