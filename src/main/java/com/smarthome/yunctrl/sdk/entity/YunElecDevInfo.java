/*
 * Holds one smart-home device record: type, index, state, dimming flag, address, two reserved
 * fields and a 20-byte name. YunCtrlInterface.getEhomeConfigSetData passes a list of these
 * records. Each field has a plain getter and setter, except that the name setter caps the length.
 */
package com.smarthome.yunctrl.sdk.entity;

import java.io.Serializable;

/**
 * @brief 云平台控制系统设备实体类
 */
public class YunElecDevInfo implements Serializable {
    private byte JdType;      /**< 设备类型 */
    private byte Index;       /**< 设备编号 */
    private byte IsUsed;      /**< 设备状态 */
    private byte IsTune;      /**< 是否可调光 */
    private byte Addr;        /**< 设备地址 */
    private byte Reserver1;   /**< 保留字节 */
    private short Reserver2;   /**< 保留字 */
    private byte[] Name = new byte[20];       /**< 设备名称 */


    public byte getJdType() {
        return JdType;
    }
    public void setJdType(byte _JdType) {
        JdType = _JdType;
    }

    public byte getIndex() {
        return Index;
    }
    public void setIndex(byte _Index) {
        Index = _Index;
    }

    public byte getIsUsed() {
        return IsUsed;
    }
    public void setIsUsed(byte _IsUsed) {
        IsUsed = _IsUsed;
    }

    public byte getIsTune() {
        return IsTune;
    }
    public void setIsTune(byte _IsTune) {
        IsTune = _IsTune;
    }

    public byte getAddr() {
        return Addr;
    }
    public void setAddr(byte _Addr) {
        Addr = _Addr;
    }

    public byte getReserver1() {
        return Reserver1;
    }
    public void setReserver1(byte _Reserver1) {
        Reserver1 = _Reserver1;
    }

    public short getReserver2() {
        return Reserver2;
    }
    public void setReserver2(short _Reserver2) {
        Reserver2 = _Reserver2;
    }

    public byte[] getName() {
        return Name;
    }
    public void setName(byte[] _Name) {
        // Arrays longer than 20 bytes are cut to their first 20, so a 25-byte name keeps bytes 0
        // to 19. Shorter arrays are stored as given, without padding. A null argument throws
        // NullPointerException here.
        if(_Name.length>20){
            byte[] temp=new byte[20];
            System.arraycopy(_Name,0,temp,0,temp.length);
            Name = temp;
        }
        else Name =_Name;
    }

    /* 获取序列化流长度
    * */
    public int getLength()
    {
        // Fixed total of 28: six one-byte fields, two bytes for the short and 20 for the name,
        // whatever length the stored name array actually has.
        return 1+1+1+1+1+1+2+20;
    }

}
