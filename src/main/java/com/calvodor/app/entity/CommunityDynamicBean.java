/*
 * Serializable model of one community post as shown in a feed: author avatar, nickname and sysJyh,
 * house name, title, body text and picture, praise and comment counts, review state with its time
 * and failure reason, creation time, and the post's comments as commentBean entries. Each field
 * has a plain getter and setter.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

public class CommunityDynamicBean implements Serializable{
    /** 头像*/
    private String headImage;
    /**
     *昵称
     * */
    private String nickName;
    /**审核未通过的原因*/
    private String auditFailureState;

    /**
     * Comment count kept as its own field, so it is not derived from the size of the comment list
     * and the two can differ.
     */
    private int sumComment;

    public int getSumComment() {
        return sumComment;
    }

    public void setSumComment(int sumComment) {
        this.sumComment = sumComment;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * pkId : 1
     * gmtVerify : 2017-12-18 14:01
     * title : 干干净净 好 100分点赞
     * sysJyh : YK20171219035320
     * gmtCreate : 2017-12-18 14:01
     * isVerify : 0
     * descDetail : 等点赞到100再说吧。
     * prcture : 1.jpg
     */

    private int pkId;
    /**
     * Not among the sample keys above; it stays null unless set.
     */
    private String houseName;
    private String title;
    private String sysJyh;
    private String descDetail;
    /**
     * Read and written only through getPrcture and setPrcture, matching the key spelled that way
     * in the sample, whose value is a single file name.
     */
    private String picture;
    /**
     * A String, unlike the int count sumPraise beside it, so any test of it must compare text, not
     * numbers.
     */
    private String isPraise;
    private int sumPraise;

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public int getSumPraise() {
        return sumPraise;
    }

    public void setSumPraise(int sumPraise) {
        this.sumPraise = sumPraise;
    }


    /**
     * 审核状态判断
     * */
    private int isVerify;
    /**
     * 审核时间
     * */
    private String gmtVerify;

    /**
     * Kept as text in the same minute-precision form as gmtVerify in the sample; nothing here
     * parses it.
     */
    private String gmtCreate;
    /**
     * Null until set; getComment returns this same list, not a copy, so changes made through it
     * alter the bean.
     */
    private List<commentBean> comment;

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

    /**
     * Reads the picture field despite the different accessor name.
     */
    public String getPrcture() {
        return picture;
    }

    public void setPrcture(String prcture) {
        this.picture = prcture;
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

    public List<commentBean> getComment() {
        return comment;
    }

    public void setComment(List<commentBean> comment) {
        this.comment = comment;
    }

    /**
     * Lower-case-named inner class; being non-static and Serializable, serializing one also writes
     * its enclosing CommunityDynamicBean, and creating one needs an enclosing instance.
     */
    public class commentBean implements Serializable{

        private String headImage;

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        /**
         * pkId : 1
         * fromSysJyh : SY20171220122845
         * commentInfo : dfsfsf
         * toSysJyh : SY20171220122845
         * gmtCreate : 2017-12-21 14:07
         */

        private int pkId;
        /**
         * fromSysJyh and toSysJyh are kept as separate strings, recording both sides of a comment,
         * with their display names in fromSysName and toSysName.
         */
        private String fromSysJyh;
        private String commentInfo;
        private String toSysJyh;
        private String fromSysName;
        private String gmtCreate;
        private String toSysName;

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

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }
    }

}
