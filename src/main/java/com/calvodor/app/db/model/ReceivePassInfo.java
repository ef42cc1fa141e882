/*
 * Stores received passes in the ORMLite table "recive_pass" and their details in a second table,
 * "recive_params". The outer row keeps only the id of its details row. Because of
 * foreignAutoRefresh, each query on the outer table runs a second lookup to fill in the whole
 * params object. The details row must be created first so that it has its generated id before the
 * outer row refers to it.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * @Description ${待领取的}
 */
@DatabaseTable(tableName = "recive_pass")
public class ReceivePassInfo extends BaseInfo {

    /**
     * Only the id of the params row goes into this column; a params object that was never created
     * still has id 0, so the link cannot point to a real row.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ReceiveParamsBean params;

    public ReceiveParamsBean getParams() {
        return params;
    }

    public void setParams(ReceiveParamsBean params) {
        this.params = params;
    }

    /**
     * Static, so ORMLite can build it by reflection without an outer ReceivePassInfo instance.
     */
    @DatabaseTable(tableName = "recive_params")
    public static class ReceiveParamsBean implements Serializable{
        @DatabaseField(generatedId = true)
        private int id;

        /**
         * Unique and non-null, so the table holds at most one details row per passcardid, and
         * inserting a duplicate throws.
         */
        @DatabaseField(canBeNull = false,unique = true)
        private int passcardid;
        /**
         * On a primitive int, canBeNull=false adds only the schema constraint, because Java never
         * holds null here and unset values are stored as 0.
         */
        @DatabaseField(canBeNull = false)
        private int xqid;
        /**
         * Unlike the other text columns, this one may be left null on insert.
         */
        @DatabaseField(canBeNull = true)
        private String xqname;

        @DatabaseField(canBeNull = false)
        private int houseid;
        /**
         * A non-null String column: inserting while this or any other such String field is still
         * null fails with a database constraint error.
         */
        @DatabaseField(canBeNull = false)
        private String jyhidhost;
        @DatabaseField(canBeNull = false)
        private String jyhidclient;
        @DatabaseField(canBeNull = false)
        private int type;
        @DatabaseField(canBeNull = false)
        private String passcard;
        /**
         * Start and end times are plain text; nothing here parses them or checks that start comes
         * before end.
         */
        @DatabaseField(canBeNull = false)
        private String starttime;
        @DatabaseField(canBeNull = false)
        private String endtime;
        /**
         * Plain int columns with no constraint, written as 0 unless set.
         */
        @DatabaseField
        private int usecount;
        @DatabaseField
        private int sumcount;
        @DatabaseField
        private int status;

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

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public int getHouseid() {
            return houseid;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public int getPasscardid() {
            return passcardid;
        }

        public void setPasscardid(int passcardid) {
            this.passcardid = passcardid;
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
    }
}
