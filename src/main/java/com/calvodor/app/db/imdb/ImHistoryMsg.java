/*
 * Maps one row of the imHistoryMsg table. Adding a column means declaring a field here with its
 * @Column name, plus a matching getter and setter in MsgHistory.
 */
package com.calvodor.app.db.imdb;

import com.calvodor.app.db.model.MsgHistory;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A repair-chat message in the xUtils database (UbiApplication.getDbManager()). It is a
 * MsgHistory, so the chat rows and adapters treat both alike. The fields below only declare the
 * table's columns: xUtils reads and writes each through MsgHistory's getter and setter of the
 * same name, so they hold no values themselves.
 */
@Table(name = "imHistoryMsg")
public class ImHistoryMsg extends MsgHistory {
    /**
     * isId together with autoGen lets the database assign the key, so new rows are saved without
     * setting id.
     */
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "mySipId")
    private String mySipId;
    @Column(name = "friendSipId")
    private String friendSipId;
    @Column(name = "ext")
    private String ext;
    @Column(name = "content")
    private String content;
    @Column(name = "itemType")
    private int itemType;
    @Column(name = "bigImg")
    private String bigImg;
    @Column(name = "chatDate")
    private String chatDate;
    /**
     * A long column, kept beside the chatDate text column.
     */
    @Column(name = "timestamp")
    private long timestamp;
    @Column(name = "unread")
    private int unread;
    @Column(name = "status")
    private int status;
    @Column(name = "progress")
    private int progress;
    /**
     * Flags such as unread and isOut are int columns, not booleans.
     */
    @Column(name = "isOut")
    private int isOut;
}
