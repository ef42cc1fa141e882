/*
 * Serializable record of one parking lot's share state: the lot label, its pcId and an int inShare
 * flag, 0 in the sample above. Unlike CarSeatDetailBean.Lots it is top-level, so it can be built
 * without an enclosing object.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

public class CarSeatShareBean implements Serializable{
    /**
     * inShare : 0
     * parkingLot : 45号
     * pcId : 49
     */

    private int inShare;
    private String parkingLot;
    private int pcId;

    public int getInShare() {
        return inShare;
    }

    public void setInShare(int inShare) {
        this.inShare = inShare;
    }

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
