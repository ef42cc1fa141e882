/*
 * Fixed file name and schema version of the app's local SQLite database.
 */
package com.calvodor.util;

/**
 * App-wide settings: the local pass-card/message database opened by DbBase.
 */
public class AppConfig {
    public static final String DB_NAME = "ubicell.db";
    public static final int DB_VERSION = 1;
}
