/*
 * Serializable result of a top-up history query. It holds water and electric balances as
 * BigDecimal, their usable values as strings, withheld amounts as boxed Doubles, and a list of
 * dated log lines. The accessors only store and return values; setLog keeps the list reference it
 * is given and getLog hands back that same list.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TopUpHisResultBean implements Serializable {

    /**
     * BigDecimal keeps the balances exact, while the withhold amounts below are Doubles that stay
     * null when unset.
     */
    private BigDecimal waterAmount;
    private BigDecimal electricAmount;
    private String waterUsable;
    private String electricUsable;
    private Double waterWithholdAmount;
    private Double electricWithholdAmount;
    private List<LogBean> log;

    public BigDecimal getWaterAmount() {
        return waterAmount;
    }

    public void setWaterAmount(BigDecimal waterAmount) {
        this.waterAmount = waterAmount;
    }

    public BigDecimal getElectricAmount() {
        return electricAmount;
    }

    public void setElectricAmount(BigDecimal electricAmount) {
        this.electricAmount = electricAmount;
    }

    public String getWaterUsable() {
        return waterUsable;
    }

    public void setWaterUsable(String waterUsable) {
        this.waterUsable = waterUsable;
    }

    public String getElectricUsable() {
        return electricUsable;
    }

    public void setElectricUsable(String electricUsable) {
        this.electricUsable = electricUsable;
    }

    public Double getWaterWithholdAmount() {
        return waterWithholdAmount;
    }

    public void setWaterWithholdAmount(Double waterWithholdAmount) {
        this.waterWithholdAmount = waterWithholdAmount;
    }

    public Double getElectricWithholdAmount() {
        return electricWithholdAmount;
    }

    public void setElectricWithholdAmount(Double electricWithholdAmount) {
        this.electricWithholdAmount = electricWithholdAmount;
    }

    public List<LogBean> getLog() {
        return log;
    }

    public void setLog(List<LogBean> log) {
        this.log = log;
    }

    /**
     * Non-static inner class: each instance holds a reference to an enclosing TopUpHisResultBean,
     * which is serialized along with it.
     */
    public class LogBean implements Serializable {

        /**
         * Creation time is kept as the raw string and is never parsed here.
         */
        private String gmtCreate;
        /**
         * Shares its name with the outer log list field; inside LogBean, log and this.log refer to
         * this string, not to the list.
         */
        private String log;

        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getLog() {
            return log;
        }

        public void setLog(String log) {
            this.log = log;
        }
    }
}
