/*
 * Serializable holder for an open flag, the sysJyh string and two int ids, saveXqId and
 * saveHouseId, exposed through plain getters and setters.
 */
package com.calvodor.app.voice;

import java.io.Serializable;

public class SaveHDLUnitBean implements Serializable {
    private boolean isOpen;
    private String sysJyh;
    private int saveXqId;
    private int saveHouseId;
    /**
     * Together with setOpen, this forms a JavaBean boolean property named open.
     */
    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getSysJyh() {
        return sysJyh;
    }

    public void setSysJyh(String sysJyh) {
        this.sysJyh = sysJyh;
    }

    public int getSaveXqId() {
        return saveXqId;
    }

    public void setSaveXqId(int saveXqId) {
        this.saveXqId = saveXqId;
    }

    public int getSaveHouseId() {
        return saveHouseId;
    }

    public void setSaveHouseId(int saveHouseId) {
        this.saveHouseId = saveHouseId;
    }
}
