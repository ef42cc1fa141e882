/*
 * Request body that adds one OpenDoorParams object to what BaseBean holds. OpenDoorParams carries
 * xqid, jyhid, doorid, opertype and houseid. Its ints read back as 0 when left unset, so an unset
 * field cannot be told apart from an explicit 0.
 */
package com.calvodor.app.comunication.bean;

public class RequestDoorBean extends BaseBean{


    /**
     * Null until setParams is called; the object is stored by reference.
     */
    private OpenDoorParams params;

    public OpenDoorParams getParams() {
        return params;
    }

    public void setParams(OpenDoorParams params) {
        this.params = params;
    }

    /**
     * Static nested type, so it can be built on its own and then handed to setParams.
     */
    public static class OpenDoorParams {

        private int xqid;
        private String jyhid;
        private int doorid;
        private int opertype;
        private int houseid;

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }

        public String getJyhid() {
            return jyhid;
        }

        public void setJyhid(String jyhid) {
            this.jyhid = jyhid;
        }

        public int getDoorid() {
            return doorid;
        }

        public void setDoorid(int doorid) {
            this.doorid = doorid;
        }

        public int getOpertype() {
            return opertype;
        }

        public void setOpertype(int opertype) {
            this.opertype = opertype;
        }

        public void setHouseid(int houseid) {
            this.houseid = houseid;
        }

        public int getHouseid() {
            return houseid;
        }
    }
}
