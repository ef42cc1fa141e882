/*
 * Read-only community entry with name, numeric xqid and administrator account, exposed only
 * through getters, so values come from whatever fills the fields directly.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

/**
 * One community of the CMD 154 reply ("Detail" array): its name, id and administrator account.
 */
public class VillageListBean implements Serializable {
    private String name;
    private int xqid;
    private String administrator;

    public String getName() {
        return name;
    }

    public int getXqid() {
        return xqid;
    }

    public String getAdministrator() {
        return administrator;
    }
}
