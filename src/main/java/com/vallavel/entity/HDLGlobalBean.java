/*
 * Serializable holder for a protocol version string and a workPattern integer, which reads 0 until
 * set; the accessors assign and return the fields unchanged.
 */
package com.vallavel.entity;

import java.io.Serializable;

public class HDLGlobalBean implements Serializable {
    private String protocolVersion;
    private int workPattern;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getWorkPattern() {
        return workPattern;
    }

    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }
}
