/*
 * Describes one chat-list row in the ORMLite table "msgList", one per conversation partner sipId.
 * Each row holds a preview of the latest message with its type and time, an unread counter, and
 * the partner's user name, nickname and portrait URL. ORMLite reads and writes the fields through
 * their annotations. The accessors only store or return values and check nothing.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @Description ${聊天列表模型}
 */
@DatabaseTable(tableName = "msgList")
public class MsgList implements Serializable{

    /**
     * Assigned by the database on insert, so it stays 0 on a new object until it is created;
     * ORMLite uses it as the key for update and delete.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int isGC;//是否是群聊

    @DatabaseField
    private int msgType; //消息类型

    /**
     * Stored exactly as given; the setter does not check the count against zero or any upper
     * limit.
     */
    @DatabaseField
    private int unread;

    @DatabaseField
    private int lastType; //消息类型

    /**
     * mySipId shares its index name with sipId, so ORMLite builds one index over both columns for
     * queries that filter on the pair.
     */
    @DatabaseField(indexName = "msglist_index")
    private String mySipId;

    /**
     * The unique flag applies to sipId alone, so a second row with the same sipId fails on insert
     * even if its mySipId differs.
     */
    @DatabaseField(indexName = "msglist_index",unique = true)
    private String sipId;


    /**
     * Has its own unique constraint, so a repeated userName also makes an insert fail.
     */
    @DatabaseField(unique = true)
    private String userName;


    @DatabaseField
    private String nickname;

    @DatabaseField
    private String portraitUrl;

    @DatabaseField
    private String lastMsg;

    @DatabaseField
    private String lastConversationTime; //最后更新时间

    /**
     * Numeric time of the latest message, set separately from the text field lastConversationTime;
     * the setters keep no link between the two.
     */
    @DatabaseField
    private long lastTimestamp;


    public String getSipId() {
        return sipId;
    }

    public int getId() {
        return id;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public int getLastType() {
        return lastType;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getMySipId() {
        return mySipId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getUnread() {
        return unread;
    }

    /**
     * Writes the same sipId field as setSipId, so whichever of the two is called last decides the
     * stored value.
     */
    public void setFriendJid(String friendJid) {
        this.sipId = friendJid;
    }


    public int getIsGC() {
        return isGC;
    }

    public void setIsGC(int isGC) {
        this.isGC = isGC;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public void setLastType(int lastType) {
        this.lastType = lastType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMySipId(String mySipId) {
        this.mySipId = mySipId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public String getLastConversationTime() {
        return lastConversationTime;
    }

    public void setLastConversationTime(String lastConversationTime) {
        this.lastConversationTime = lastConversationTime;
    }
}
