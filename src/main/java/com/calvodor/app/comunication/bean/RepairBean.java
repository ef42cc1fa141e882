/*
 * Holds one repair record as ten fields with setters and getters and no logic. money and time are
 * kept as strings that nothing here parses or validates. State, type, payType and
 * isContectProperty are ints with no range checks and read 0 until set.
 */
package com.calvodor.app.comunication.bean;

import java.io.Serializable;

public class RepairBean implements Serializable {

    /**
     * Title and State are capitalised while the other fields are not; their setters assign through
     * this. because the parameters share those exact names.
     */
    private String Title;
    private int State;
    private String content;
    private String url;
    private String time;
    private String where;
    private String money;
    private int isContectProperty;
    private int type;
    private int payType;

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public void setState(int State) {
        this.State = State;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWhere(String where) {
        this.where = where;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setIsContectProperty(int isContectProperty) {
        this.isContectProperty = isContectProperty;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getTitle() {
        return Title;
    }

    public int getState() {
        return State;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }

    public String getWhere() {
        return where;
    }

    public String getMoney() {
        return money;
    }

    public int getIsContectProperty() {
        return isContectProperty;
    }

    public int getType() {
        return type;
    }

    public int getPayType() {
        return payType;
    }
}
