/*
 * Holds one property entry with its parking lots: the property name, spId, xqId and account, plus
 * a list of Lots, each pairing a lot label with its pcId; the sample keys above match these fields
 * except account, which the sample lacks.
 */
package com.calvodor.app.entity;

import java.util.List;

/**
 * 我的车位
 */
public class CarSeatDetailBean {

    /**
     * parkingLots : [{"parkingLot":"45号","pcId":49}]
     * propertyName : 超级豪宅物业1
     * spId : 1
     * xqId : 8
     */

    private String account;
    private String propertyName;
    private int spId;
    private int xqId;
    /**
     * Stays null when the list was never set; no empty default is created.
     */
    private List<Lots> parkingLots;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getSpId() {
        return spId;
    }

    public void setSpId(int spId) {
        this.spId = spId;
    }

    public int getXqId() {
        return xqId;
    }

    public void setXqId(int xqId) {
        this.xqId = xqId;
    }

    public List<Lots> getParkingLots() {
        return parkingLots;
    }

    public void setParkingLots(List<Lots> parkingLots) {
        this.parkingLots = parkingLots;
    }

    /**
     * Non-static inner class, so each Lots instance needs an enclosing CarSeatDetailBean to be
     * created.
     */
    public class Lots {
        /**
         * parkingLot : 45号
         * pcId : 49
         */

        private String parkingLot;
        private int pcId;

        public String getParkingLot() {
            return parkingLot;
        }

        public void setParkingLot(String parkingLot) {
            this.parkingLot = parkingLot;
        }

        public int getPcId() {
            return pcId;
        }

        public void setPcId(int pcId) {
            this.pcId = pcId;
        }
    }
}
