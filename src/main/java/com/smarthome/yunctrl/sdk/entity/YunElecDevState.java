/*
 * Carries a four-field device status record: index, address, state and one more byte flag, each
 * stored and returned unchanged by its accessor pair.
 */
package com.smarthome.yunctrl.sdk.entity;

import java.io.Serializable;

/**
 * @brief 云平台控制系统设备实体类
 */
public class YunElecDevState implements Serializable {
    private byte Index;       /**< 设备编号 */
    private byte Addr;        /**< 设备地址 */
    private byte State;     /**< 设备状态 */
    private byte IsUsed;      /**< 是否支持调光 */

    public byte getIndex() { return Index; }
    public void setIndex(byte _Index) { Index = _Index; }

    public byte getAddr() { return Addr; }
    public void setAddr(byte _Addr) { Addr = _Addr; }

    public byte getState() { return State; }
    public void setState(byte _State) { State = _State; }

    public byte getIsUsed() { return IsUsed; }
    public void setIsUsed(byte _IsUsed) { IsUsed = _IsUsed; }

    /* 获取序列化流长度
    * */
    public int getLength()
    {
        // Constant 4, one byte for each of the four byte fields.
        return 1+1+1+1;
    }

}
