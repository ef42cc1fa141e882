/*
 * Describes one delivery shop: its id, its price as a String, and the list of goods it takes. Each
 * GoodsItem also carries a check flag, so the same objects can hold which goods the user ticked.
 * Both classes are Serializable so the whole shop can be passed between screens. That works only
 * while the goods list itself is a serializable List such as ArrayList.
 */
package com.calvodor.app.activity.lifeonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The goods a delivery shop takes, and its minimum price.
 */
public class ExpressTypeItemBean implements Serializable {
    private int shopId;
    private String deliveryMoney;
    /**
     * It may be null when never set, so callers must check before iterating.
     */
    private List<GoodsItem> goods;

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public List<GoodsItem> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsItem> goods) {
        this.goods = goods;
    }

    public static class GoodsItem implements Serializable {
        private int goodsId;
        private String goodsName;
        /**
         * A selection state kept in the model, false by default. It is not part of the shop's own
         * data.
         */
        private boolean check;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
