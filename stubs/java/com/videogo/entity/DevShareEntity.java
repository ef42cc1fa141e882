/*
 * Stand-in for the EZVIZ open-platform share-list entity (outside code, not served): the answer of
 * ys/device/share/list, parsed with fastjson.
 */
package com.videogo.entity;

import java.util.List;

public class DevShareEntity {
    private int code;
    private DataBean data;

    public int getCode() { return code; }

    public void setCode(int code) { this.code = code; }

    public DataBean getData() { return data; }

    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        private int number;
        private String type;
        private List<ShareListBean> list;

        public int getNumber() { return number; }

        public void setNumber(int number) { this.number = number; }

        /** "1" when the asking account owns the device. */
        public String getType() { return type; }

        public void setType(String type) { this.type = type; }

        public List<ShareListBean> getList() { return list; }

        public void setList(List<ShareListBean> list) { this.list = list; }
    }

    public static class ShareListBean {
        private String name;
        private String accountId;

        public String getName() { return name; }

        public void setName(String name) { this.name = name; }

        public String getAccountId() { return accountId; }

        public void setAccountId(String accountId) { this.accountId = accountId; }
    }
}
