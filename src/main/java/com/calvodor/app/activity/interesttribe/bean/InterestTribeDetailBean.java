/*
 * Serializable model for one tribe post shown in detail: its title, text and pictures, the
 * publisher's identity and avatar, praise and comment totals, review status and time, and the
 * comments beneath it. Each comment is a CommentBean, a non-static inner class, so every
 * CommentBean belongs to an enclosing InterestTribeDetailBean instance. Values only pass through
 * getters and setters, and no method checks or derives one, so this code does not keep the totals
 * in step with the comment list or the praise flag.
 */
package com.calvodor.app.activity.interesttribe.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兴趣部落部落详情实体
 */
public class InterestTribeDetailBean implements Serializable{

    private int pkId;//数据Id

    private int typeId;//  兴趣部落类型Id

    private String houseName;//小区名称

    private String sysJyh;//发布人UBI号

    private String title;//主题

    private String descDetail;//主题描述，在列表中只保留第一段

    /**
     * One string holds all images, so splitting on commas yields the list: "a.jpg,b.jpg" gives two
     * entries, and a string without a comma gives one.
     */
    private String picture;//图片，多个用逗号连接

    private String headImage;//头像

    private String nickName;//发布人昵称

    /**
     * 1 means already praised and 2 not; the unset default 0 is neither, and changing this field
     * does not adjust sumPraise.
     */
    private int isPraise;//是否已点赞：1，已点赞；2,未点赞

    private int sumPraise;//点赞数

    /**
     * Held apart from the comment list; nothing here keeps it equal to comment.size().
     */
    private int sumComment;//评论数

    private String gmtCreate;//创建时间

    /**
     * Kept as an unparsed string, like gmtCreate.
     */
    private String gmtVerify;

    /**
     * Unlike isPraise, 2 here is the in-progress state and -1 is a third value, so a test such as
     * isVerify > 0 groups pending and published together and excludes only the failed case.
     */
    private int isVerify;//是否审核：  2  发布中  1 已发布 -1  审核失败

    private String auditFailureState;//审核失败的状态

    /**
     * May be null until setComment runs; getComment returns the stored reference, so changes made
     * through it alter this bean's list.
     */
    private List<CommentBean> comment;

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
     * Non-static, so creating one in Java code needs an outer instance (detail.new CommentBean()),
     * and Java serialization writes the enclosing bean along with it, which works because the
     * outer class is Serializable too.
     */
    public class CommentBean implements Serializable{

        private int pkId;//评论数据Id

        private String fromSysJyh;//评论人Id

        private String toSysJyh;//被评论人Id

        private String fromSysName;//评论人姓名

        private String toSysName;//被评论人姓名

        private String commentInfo;//评论内容

        private String headImage;//评论头像

        private String gmtCreate;//评论时间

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
