/*
 * Builds the outgoing pass grant message. A caller fills a ParamsBean with the community, house,
 * host and client ids, pass type, card, validity window, remark and the list of doors, then hands
 * it to setParams on this BaseBean subclass before the object goes out. The bean only carries
 * values; it checks no ranges and converts no formats.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Pass grant request (CMD 104) sent over SIP: the envelope from BaseBean and the pass itself.
 */
public class RequestPassBean extends BaseBean {
    /**
     * Write-only in this class: there is a setter but no getter.
     */
    private ParamsBean params;

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * Serializable so it can travel with the envelope; every nested type must stay Serializable as
     * well, or Java serialization of the whole pass throws NotSerializableException.
     */
    public static class ParamsBean implements Serializable {
        private int xqid;
        private int houseid;
        private String jyhidhost;
        private String jyhidclient;
        private int type;
        private String passcard;
        /**
         * The start and end of validity are free-form strings; no check here keeps starttime
         * before endtime.
         */
        private String starttime;
        private String endtime;
        private String remark;
        /** The doors the pass opens. */
        private List<DetailBean> Detail;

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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        /**
         * The field is named Detail with a capital D while the setter takes detail. The caller's
         * list is stored as is, not copied, so later changes to that list show up in the pass.
         */
        public void setDetail(List<DetailBean> detail) {
            Detail = detail;
        }

        /** A door of the pass, by its device id. */
        public static class DetailBean implements Serializable {
            /**
             * Only a setter exists; the id is set for each door before the list is passed to
             * setDetail.
             */
            private int doorid;

            public void setDoorid(int doorid) {
                this.doorid = doorid;
            }
        }
    }
}
