/*
 * Uses the same field layout as YunElecDevInfo for an environment-display device record, so both
 * report the same 28-byte length. Every field goes straight through its getter and setter, except
 * the name, whose setter caps the length.
 */
package com.smarthome.yunctrl.sdk.entity;

import java.io.Serializable;

/**
 * @brief 云平台控制系统环境显示设备实体类
 */
public class YunEnvirDevInfo implements Serializable {
    private byte JdType;      /**< 设备类型 */
    private byte Index;       /**< 传感器管理机号 */
    private byte IsUsed;      /**< 设备标识 */
    private byte IsTune;      /**< 设备短地址 */
    private byte Addr;        /**< 设备位置 */
    private byte Reserver1;   /**< 保留字节 */
    private short Reserver2;   /**< 保留字 */
    private byte[] Name = new byte[20];       /**< 管理机名称 */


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
        // Names longer than 20 bytes keep only their first 20; a 30-byte array becomes bytes 0 to
        // 19. Shorter arrays are kept as given, not padded. Null throws NullPointerException on
        // the length check.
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
        // 28 bytes: six one-byte fields, two for the short and 20 for the name buffer. The value
        // is fixed and never read from the name array.
        return 1+1+1+1+1+1+2+20;
    }

}
