/*
 * Value type for a module address: equals and hashCode use only the two ids, which lets a HashSet
 * drop repeated addresses.
 */
package com.vallavel.entity;

/**
 * The address of a light module whose status is read; equal addresses are read once (kept in a Set).
 */
public class HDLLightReadBean {
    private int subnetID;
    private int deviceID;

    public int getSubnetID() {
        return subnetID;
    }

    public void setSubnetID(int subnetID) {
        this.subnetID = subnetID;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HDLLightReadBean))
            return false;
        HDLLightReadBean other = (HDLLightReadBean) o;
        return subnetID == other.subnetID && deviceID == other.deviceID;
    }

    @Override
    public int hashCode() {
        // Distinct for ids 0 to 255: subnet 1 and device 12 give 268, and no other such pair does.
        return subnetID * 256 + deviceID;
    }
}
