/*
 * Plain Serializable holder for one device: getters and setters only, with no checks, so every
 * field takes whatever a caller or a deserializer puts in.
 */
package com.vallavel.entity;

import java.io.Serializable;

/**
 * One device. cmd is its command template: a list of ints [subnet, device, kind, ...], a JSON
 * object of named IR commands, or the raw status bytes a device last reported.
 */
public class HDLDevicesBean implements Serializable {
    private int id;
    private int moduleId;
    private String name;
    private int type;
    /**
     * Typed as Object because the value takes different shapes from device to device, so readers
     * must test its runtime type before casting it.
     */
    private Object cmd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getCmd() {
        return cmd;
    }

    public void setCmd(Object cmd) {
        this.cmd = cmd;
    }
}
