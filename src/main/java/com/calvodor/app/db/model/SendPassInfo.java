/*
 * Stores sent passes in the ORMLite table "send_pass", with their details in the linked table
 * "send_params". The outer row stores the params id and, through foreignAutoRefresh, loads the
 * full params object on each query. The params row has to be created before the outer row is
 * saved, because the link stores its generated id. Unlike the received-pass details, passcardid
 * here is not unique, so several sent details rows may share one passcardid.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "send_pass")
public class SendPassInfo extends BaseInfo {

    /**
     * Saving this row does not create the params row; a params object that was never created has
     * id 0, and that is the value the column gets.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SendParamsInfo params;

    public SendParamsInfo getParams() {
        return params;
    }

    public void setParams(SendParamsInfo params) {
        this.params = params;
    }

    /**
     * Static, so ORMLite can create instances by reflection. Unlike the received-pass details
     * class, it does not implement Serializable.
     */
    @DatabaseTable(tableName = "send_params")
    public static class SendParamsInfo {
        @DatabaseField(generatedId = true)
        private int id;

        /**
         * These int columns are never null in Java, so canBeNull=false only sets the schema
         * constraint, and a field left unset is stored as 0.
         */
        @DatabaseField(canBeNull = false)
        private int xqid;
        @DatabaseField(canBeNull = false)
        private int houseid;
        /**
         * Non-null String column: an insert with this or any other such String field still null
         * fails at the database.
         */
        @DatabaseField(canBeNull = false)
        private String jyhidhost;
        @DatabaseField(canBeNull = false)
        private String jyhidclient;
        @DatabaseField(canBeNull = false)
        private int  type;
        @DatabaseField(canBeNull = false)
        private String  passcard;
        /**
         * Times stay as free text; nothing here checks their format or order.
         */
        @DatabaseField(canBeNull = false)
        private String  starttime;
        @DatabaseField(canBeNull = false)
        private String  endtime;
        /**
         * Required but not unique, so several sent-pass detail rows can carry the same passcardid.
         */
        @DatabaseField(canBeNull = false)
        private int passcardid;
        /**
         * The only optional text column here, so it can stay null on insert.
         */
        @DatabaseField
        private String detail;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public String getJyhidhost() {
            return jyhidhost;
        }

        public void setJyhidhost(String jyhidhost) {
            this.jyhidhost = jyhidhost;
        }

        public String getJyhidclient() {
            return jyhidclient;
        }

        public void setJyhidclient(String jyhidclient) {
            this.jyhidclient = jyhidclient;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPasscard() {
            return passcard;
        }

        public void setPasscard(String passcard) {
            this.passcard = passcard;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getPasscardid() {
            return passcardid;
        }

        public void setPasscardid(int passcardid) {
            this.passcardid = passcardid;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
