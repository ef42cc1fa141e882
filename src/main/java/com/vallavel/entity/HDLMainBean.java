/*
 * Serializable holder for a main unit's id, type code and name, with plain getters and setters and
 * no checks; an unset int reads as 0 and an unset name as null.
 */
package com.vallavel.entity;

import java.io.Serializable;

/**
 * The house (main unit) a project belongs to; mainType 2 marks an HDL smart-home project.
 */
public class HDLMainBean implements Serializable {
    private int mainId;
    private int mainType;
    private String mainName;

    public int getMainId() {
        return mainId;
    }

    public void setMainId(int mainId) {
        this.mainId = mainId;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }
}
