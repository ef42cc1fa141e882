/*
 * Wraps one item of a fee list as an untyped objData payload with an int objType beside it; the
 * sample shows objType 1 with a fee category whose options list its items and costs.
 */
package com.calvodor.app.entity;

/**
 * 用户端物业缴费
 */
public class PropertyHomeBean {
    /**
     * objData : {"id":1,"jyh":"YK201802280403090348","pcId":36,"costName":"物业费","options":[{"id":1,"optionsName":"入户填写信息卡","cost":0,"propertyCostId":1,"options":null,"checkok":false,"costInfo":null,"numer":0,"hasNumer":false,"title":false},{"id":2,"optionsName":"物业保证金","cost":2000,"propertyCostId":1,"options":null,"checkok":false,"costInfo":null,"numer":0,"hasNumer":false,"title":false}],"cost":0,"title":null,"objTitle":true,"hasNumer":false,"checkok":false}
     * objType : 1
     */

    private Object objData;
    /**
     * Only this number distinguishes payload kinds, since objData is declared as Object and its
     * shape is not checked here.
     */
    private int objType;

    public Object getObjData() {
        return objData;
    }

    public void setObjData(Object objData) {
        this.objData = objData;
    }

    public int getObjType() {
        return objType;
    }

    public void setObjType(int objType) {
        this.objType = objType;
    }

}
