/*
 * Read-only ORMLite row of the shortcutList table: id, user name, head image and type come from
 * the database and are exposed only through getters.
 */
package com.calvodor.app.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A contact shortcut shown on the home grid; type "0" is the guard.
 */
@DatabaseTable(tableName = "shortcutList")
public class ShortcutList {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String user_name;
    @DatabaseField
    private String head_img;
    /**
     * A String, so checks against it compare text, not numbers.
     */
    @DatabaseField
    private String type;

    public int getId() {
        return id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getType() {
        return type;
    }
}
