/*
 * Serializable, so it can go into an Intent or Bundle extra; all fields are public and set
 * directly, with no checks.
 */
package com.melsatra.dongsdk;

import java.io.Serializable;

/**
 * A device on the Dong platform, as listed or as raised by a call or alarm.
 */
public class DeviceInfo implements Serializable {
    public String deviceName;
    public int dwDeviceID;
    public String deviceSerialNO;
    public boolean isOnline;
    /** Call or alarm text. */
    public String msg;
    /** 8 call, 53 leave-word message, 57 alarm (see BaseActivity). */
    public int alarmTye;
}
