/*
 * Write-only ORMLite row for the miPushMsg table: a caller sets the device id, text, state and
 * time through setters, and then the row is saved with a generated id.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A device push message kept in the database (state 57, alarm).
 */
@DatabaseTable(tableName = "miPushMsg")
public class MiPushMsgInfo {
    /**
     * Assigned by ORMLite on insert; no setter exists.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String deviceId;
    @DatabaseField
    private String message;
    /**
     * An int code; the class itself accepts any value.
     */
    @DatabaseField
    private int pushState;
    @DatabaseField
    private String pushTime;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPushState(int pushState) {
        this.pushState = pushState;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
