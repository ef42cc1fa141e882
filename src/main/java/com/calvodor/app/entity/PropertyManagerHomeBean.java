/*
 * Wraps a manager-side fee item as an untyped objData with an int objType; the sample objData has
 * the keys of PropertyManagerForPropertyBean plus jyh.
 */
package com.calvodor.app.entity;

/**
 * 管理方缴费
 */
public class PropertyManagerHomeBean {

    /**
     * objData : {"jyh":"YK20180402020339640","costTotal":10,"pcId":146,"xqId":8,"month":4,"year":2017,"houseId":71,"manager":{"id":30},"options":[{"id":70,"optionsName":"管理费","cost":5,"propertyCostId":14},{"id":71,"optionsName":"公共收益","cost":4,"propertyCostId":14},{"id":72,"optionsName":"保洁费","cost":1,"propertyCostId":14}],"notify":0,"createTime":"2018-04-15 00:00:00","payStatus":0,"payTime":null}
     * objType : 1
     */

    private Object objData;
    /**
     * Same objData and objType pair as PropertyHomeBean, with no shared base type between them.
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
