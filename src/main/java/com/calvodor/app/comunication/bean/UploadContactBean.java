/*
 * Request body for uploading a contact entry. The header integers PV, SEQ and cmd wrap an
 * UploadContactParams, which holds a Detail list of UploadContactDetail entries. Nothing here
 * fills defaults, so each unset int stays 0 and each unset reference stays null. It neither
 * extends BaseBean nor implements Serializable. It names the command field cmd in lower case,
 * where LoginBean and VillageBean use CMD.
 */
package com.calvodor.app.comunication.bean;

import java.util.List;

public class UploadContactBean {

    private int PV;
    private int SEQ;
    private int cmd;
    private UploadContactParams params;

    public int getPV() {
        return PV;
    }

    /**
     * The parameter has the field's exact name, so this. is required; without it the line assigns
     * the parameter to itself and the field stays 0.
     */
    public void setPV(int PV) {
        this.PV = PV;
    }

    public int getSEQ() {
        return SEQ;
    }

    public void setSEQ(int SEQ) {
        this.SEQ = SEQ;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public UploadContactParams getParams() {
        return params;
    }

    public void setParams(UploadContactParams params) {
        this.params = params;
    }

    /**
     * Static nested type holding the contact's fields; it can be built and filled on its own
     * before setParams attaches it.
     */
    public static class UploadContactParams {

        private int ino;
        private String jyhhost;
        private int type;
        private String cardname;
        /**
         * isblack, circleenabled and delete are plain ints with no range check, so nothing here
         * limits them to 0 or 1.
         */
        private int isblack;
        private int circleenabled;
        private int delete;
        /**
         * Capitalised field name; setDetail assigns through this.Detail because its parameter has
         * the same name.
         */
        private List<UploadContactDetail> Detail;

        public int getIno() {
            return ino;
        }

        public void setIno(int ino) {
            this.ino = ino;
        }

        public String getJyhhost() {
            return jyhhost;
        }

        public void setJyhhost(String jyhhost) {
            this.jyhhost = jyhhost;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCardname() {
            return cardname;
        }

        public void setCardname(String cardname) {
            this.cardname = cardname;
        }

        public int getIsblack() {
            return isblack;
        }

        public void setIsblack(int isblack) {
            this.isblack = isblack;
        }

        public int getCircleenabled() {
            return circleenabled;
        }

        public void setCircleenabled(int circleenabled) {
            this.circleenabled = circleenabled;
        }

        public int getDelete() {
            return delete;
        }

        public void setDelete(int delete) {
            this.delete = delete;
        }

        public List<UploadContactDetail> getDetail() {
            return Detail;
        }

        public void setDetail(List<UploadContactDetail> Detail) {
            this.Detail = Detail;
        }


        /**
         * Nested two levels deep, so outside code names it
         * UploadContactBean.UploadContactParams.UploadContactDetail. Its type field is its own
         * int, separate from UploadContactParams.type.
         */
        public static class UploadContactDetail {

            private String contact;
            private int type;
            private String remark;
            private String housecall;

            public String getContact() {
                return contact;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getHousecall() {
                return housecall;
            }

            public void setHousecall(String housecall) {
                this.housecall = housecall;
            }
        }
    }
}
