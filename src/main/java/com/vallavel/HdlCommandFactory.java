/*
 * Creates one shared instance on first request; getInstance is synchronized, so simultaneous first
 * calls still create only one.
 */
package com.vallavel;

public class HdlCommandFactory {

    private static HdlCommandFactory instance = null;

    public static synchronized HdlCommandFactory getInstance() {
        if (instance == null)
            instance = new HdlCommandFactory();
        return instance;
    }

    public void commonCommand() {
    }
}
