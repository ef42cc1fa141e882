/*
 * Holds banner data as a plain Object, so callers must read objType first and cast objData to the
 * matching type, or the cast fails.
 */
package com.calvodor.app.entity;

import java.io.Serializable;

/**
 * A banner of the local-life page; objType says what objData holds.
 */
public class LifeOnlineMainBannerBean implements Serializable {
    private Object objData;
    private int objType;

    public Object getObjData() {
        return objData;
    }

    public void setObjData(Object objData) {
        this.objData = objData;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }
}
