/*
 * Describes one fee option with its id, name, monthly price, balance and offered month counts.
 * Money uses BigDecimal, so totals such as price times months keep exact decimal cents.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A fixed fee item: price per month, the periods offered and the balance.
 */
public class PayFeeBean implements Serializable {
    /**
     * A boxed Integer, so it is null until set.
     */
    private Integer id;
    private String optionName;
    private BigDecimal price;
    /**
     * The balance, kept as BigDecimal like price, so the two can be compared and subtracted
     * without binary rounding.
     */
    private BigDecimal amount;
    /**
     * Month counts offered; 0 allows a custom count.
     */
    private List<Integer> cycle;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<Integer> getCycle() {
        return cycle;
    }

    public void setCycle(List<Integer> cycle) {
        this.cycle = cycle;
    }
}
