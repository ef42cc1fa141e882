/*
 * A named group of contact cards. Each card has a type, a name and a list of detail rows. All
 * three classes are Serializable, and every field is a primitive, a String or a List. The whole
 * group serializes only while those lists are serializable ones such as ArrayList.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One group of contact cards of the CMD 144 reply ("params" array). Serializable, as the list is
 * cached in the preferences and a card is passed between screens.
 */
public class ContactsListBean implements Serializable {
    private String name;
    /**
     * Has a getter but no setter, and may be null when a group has no cards.
     */
    private List<ContactsDataBean> data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ContactsDataBean> getData() {
        return data;
    }

    /**
     * A contact card (also the CMD 174 reply); type 1 property, 2 family, 3 friend, 4 neighbour.
     */
    public static class ContactsDataBean implements Serializable {
        /**
         * Four values are used for the card kinds; nothing here checks the range.
         */
        private int type;
        private String cardname;
        /**
         * Capitalised, unlike the other fields. Nothing in this class assigns it, and it may be
         * null.
         */
        private List<ContactsDetailBean> Detail;

        public int getType() {
            return type;
        }

        public String getCardname() {
            return cardname;
        }

        public List<ContactsDetailBean> getDetail() {
            return Detail;
        }

        /**
         * One row of a card: type 1 is a phone, type 2 a house (xqname, show_name, housecall).
         */
        public static class ContactsDetailBean implements Serializable {
            /**
             * Which fields hold data depends on this type: a phone row uses phone, a house row
             * uses the house fields, and the rest may be null.
             */
            private int type;
            private String phone;
            private String xqname;
            private String show_name;
            private String nickname;
            private String username;
            private String remark;
            private String housecall;
            private String url;

            public int getType() {
                return type;
            }

            public String getPhone() {
                return phone;
            }

            public String getXqname() {
                return xqname;
            }

            public String getShow_name() {
                return show_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getUsername() {
                return username;
            }

            public String getRemark() {
                return remark;
            }

            public String getHousecall() {
                return housecall;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
