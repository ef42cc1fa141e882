/*
 * Serializable holder for one room: an id, a name and its device groups; the setter keeps the
 * caller's list itself, and modules stays null until set.
 */
package com.vallavel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A room: its id (matched with HDLScreensBean.roomId), its name and its device groups.
 */
public class HDLZonesBean implements Serializable {
    private int id;
    private String name;
    private List<HDLModulesBean> modules;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<HDLModulesBean> getModules() {
        return modules;
    }

    public void setModules(List<HDLModulesBean> modules) {
        this.modules = modules;
    }
}
