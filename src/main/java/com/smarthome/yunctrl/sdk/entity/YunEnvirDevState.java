/*
 * Holds six int values for one environment sensor: type, index, three state readings and a
 * reserved value. Each passes through its getter and setter with no range check, so any int is
 * accepted.
 */
package com.smarthome.yunctrl.sdk.entity;

import java.io.Serializable;

/**
 * @brief 云平台控制系统设备实体类
 */
public class YunEnvirDevState implements Serializable {

    private int Type;           /**< 设备类型 */
    private int Index;          /**< 设备索引 */
    private int State1;         /**< 环境温度 */
    private int State2;         /**< 当前湿度 */
    private int State3;         /**< 空气质量 */
    private int Reserve;        /**< 设备时间 */


    public int getType() { return Type; }
    public void setType(int _Type) { Type = _Type; }

    public int getIndex() { return Index; }
    public void setIndex(int _Index) { Index = _Index; }

    public int getState1() { return State1; }
    public void setState1(int _State1) { State1 = _State1; }

    public int getState2() { return State2; }
    public void setState2(int _State2) { State2 = _State2; }

    public int getState3() { return State3; }
    public void setState3(int _State3) { State3 = _State3; }

    public int getReserve() { return Reserve; }
    public void setReserve(int _Reserve) { Reserve = _Reserve; }

    /* 获取序列化流长度
    * */
    public int getLength()
    {
        // 24 bytes, counting each of the six int fields at four bytes, the size of a Java int. The
        // value is fixed, not computed from the contents.
        return 6*4;
    }

}
