/*
 * Holds a unit's id, name and address, plus a check flag that records whether the unit is chosen.
 * All values pass through plain accessors.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * One unit a post can be limited to, and whether it is chosen.
 */
public class CommunityDynamicRangBean implements Serializable {
    private int unitId;
    private String unitName;
    private String unitAddress;
    /**
     * Starts false for each new instance and changes only through setCheck.
     */
    private boolean check;

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
