/*
 * Wraps the list of matching contacts, each ContactsParams carrying only a display name; params
 * stays null until set.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to the contact search (CMD 204).
 */
public class IntellegenceSearchBean implements Serializable {
    private List<ContactsParams> params;

    public List<ContactsParams> getParams() {
        return params;
    }

    public void setParams(List<ContactsParams> params) {
        this.params = params;
    }

    /**
     * One matching contact, reduced to the name to display.
     */
    public static class ContactsParams implements Serializable {
        private String show_name;

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }
    }
}
