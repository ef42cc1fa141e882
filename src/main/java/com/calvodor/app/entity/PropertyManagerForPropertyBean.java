/*
 * Serializable record of one monthly property bill for a house: xqId, pcId and houseId, year and
 * month, the total, the fee options it is made of, a manager reference, a notify flag, and payment
 * status, time and payer id. OptionsList entries each carry their name, cost and the
 * propertyCostId they belong to; all three options in the sample share propertyCostId 14.
 * MangerBean wraps only an id.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.util.List;

public class PropertyManagerForPropertyBean implements Serializable {

    /**
     * xqId : 8
     * costTotal : 10.0
     * pcId : 146
     * month : 4
     * year : 2017
     * manager : {"id":30}
     * notify : 0
     * houseId : 71
     * options : [{"id":70,"optionsName":"管理费","cost":5,"propertyCostId":14},{"id":71,"optionsName":"公共收益","cost":4,"propertyCostId":14},{"id":72,"optionsName":"保洁费","cost":1,"propertyCostId":14}]
     * payStatus : 1
     * payTime : 1523870624964
     * paySystemJyh : YK20180416020944184
     * createTime : 2018-04-15 00:00:00
     */

    private int xqId;
    /**
     * Stored, not computed: in the sample 10.0 equals the option costs 5 + 4 + 1, but nothing here
     * sums the options or checks the match.
     */
    private double costTotal;
    private int pcId;
    /**
     * month and year are separate ints; unset they read 0, and no range such as 1 to 12 is
     * enforced.
     */
    private int month;
    private int year;
    /**
     * Its type is private, so outside code can get this value from getManager but cannot name
     * MangerBean or call its getId.
     */
    private MangerBean manager;
    private int notify;
    private int houseId;
    /**
     * payStatus is 1 in this sample and 0 in the matching PropertyManagerHomeBean sample, where
     * payTime is null.
     */
    private int payStatus;
    /**
     * Text, although the sample gives a bare number for it.
     */
    private String payTime;
    private String paySystemJyh;
    private String createTime;
    /**
     * Null until set; the getter hands back this same list object.
     */
    private List<OptionsList> options;

    public List<OptionsList> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsList> options) {
        this.options = options;
    }

    public double getCostTotal() {
        return costTotal;
    }

    public void setCostTotal(double costTotal) {
        this.costTotal = costTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public MangerBean getManager() {
        return manager;
    }

    public void setManager(MangerBean manager) {
        this.manager = manager;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getNotify() {
        return notify;
    }

    public void setNotify(int notify) {
        this.notify = notify;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPaySystemJyh() {
        return paySystemJyh;
    }

    public void setPaySystemJyh(String paySystemJyh) {
        this.paySystemJyh = paySystemJyh;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public int getPcId() {
        return pcId;
    }

    public void setPcId(int pcId) {
        this.pcId = pcId;
    }

    public int getXqId() {
        return xqId;
    }

    public void setXqId(int xqId) {
        this.xqId = xqId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Public non-static inner class, so creating an OptionsList needs an enclosing
     * PropertyManagerForPropertyBean.
     */
    public class OptionsList implements Serializable {
        /**
         * id : 70
         * optionsName : 管理费
         * cost : 5.0
         * propertyCostId : 14
         */
        private int id;
        private String optionsName;
        private double cost;
        private int propertyCostId;

        public double getCost() {
            return cost;
        }

        public void setCost(double cost) {
            this.cost = cost;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getOptionsName() {
            return optionsName;
        }

        public void setOptionsName(String optionsName) {
            this.optionsName = optionsName;
        }

        public int getPropertyCostId() {
            return propertyCostId;
        }

        public void setPropertyCostId(int propertyCostId) {
            this.propertyCostId = propertyCostId;
        }
    }

    /**
     * Private, so only this class can name it or use its accessors.
     */
    private class MangerBean implements Serializable {
        /**
         * id : 30
         */

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
