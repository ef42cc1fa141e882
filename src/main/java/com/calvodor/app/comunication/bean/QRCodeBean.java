/*
 * Bundles a nickname, homecode and phone with a list of QRVillageBean entries into one
 * Serializable object with no logic. Each entry holds an xqid, an xqname and a ubicellgroupid.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;
import java.util.List;

public class QRCodeBean implements Serializable {

    private String nickname;
    private String homecode;
    private String phone;
    /**
     * Null until setBeans is called; the list is stored and returned by reference, so changes made
     * through either side are shared.
     */
    private List<QRVillageBean> beans;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHomecode() {
        return homecode;
    }

    public void setHomecode(String homecode) {
        this.homecode = homecode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<QRVillageBean> getBeans() {
        return beans;
    }

    public void setBeans(List<QRVillageBean> beans) {
        this.beans = beans;
    }

    /**
     * Static and Serializable, so serializing a QRCodeBean can also write each element of beans,
     * and an entry can be created without an outer QRCodeBean.
     */
    public static class QRVillageBean implements Serializable{

        private int xqid;
        private String xqname;
        private String ubicellgroupid;

        public String getXqname() {
            return xqname;
        }

        public void setXqname(String xqname) {
            this.xqname = xqname;
        }

        public String getUbicellgroupid() {
            return ubicellgroupid;
        }

        public void setUbicellgroupid(String ubicellgroupid) {
            this.ubicellgroupid = ubicellgroupid;
        }

        public int getXqid() {
            return xqid;
        }

        public void setXqid(int xqid) {
            this.xqid = xqid;
        }
    }
}
