/*
 * Serializable holder for one purchasable card. The boxed Integer fields stay null when no value
 * was set, so unboxing getType() into an int comparison throws NullPointerException.
 */
package com.calvodor.app.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A water (type 1) or electricity card that can be bought.
 */
public class TopUpBean implements Serializable {
    private Integer id;
    private Integer type;
    /**
     * Two independent BigDecimal amounts; nothing here ties actualAmount to showAmount or keeps
     * them equal.
     */
    private BigDecimal showAmount;
    private BigDecimal actualAmount;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public BigDecimal getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(BigDecimal showAmount) {
        this.showAmount = showAmount;
    }

    public BigDecimal getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(BigDecimal actualAmount) {
        this.actualAmount = actualAmount;
    }
}
