/*
 * Describes one bound device entry by category, a reserved byte, area, two device numbers and an
 * index. It has plain accessors and reports a fixed serialized size.
 */
package com.smarthome.yunctrl.sdk.entity;

import java.io.Serializable;

/**
 * @brief 云平台安防报警系统配置设备实体类
 */
public class YunTkQkDevNo implements Serializable  {
    private byte Type;        /**< 设备分类 */
    private byte Resver;      /**< 保留字 */
    private short AreaNo;        /**< 设备区域 */
    private int DeviceNo1;     /**< 专用号码 */
    private int DeviceNo2;     /**< 辅用号码 */
    private byte Index;       /**< 设备索引 */


    public byte getType() {
        return Type;
    }
    public void setType(byte _Type) {
        Type = _Type;
    }

    public byte getResver() {
        return Resver;
    }
    public void setResver(byte _Resver) {
        Resver = _Resver;
    }

    public short getAreaNo() {
        return AreaNo;
    }
    public void setAreaNo(short _AreaNo) {
        AreaNo = _AreaNo;
    }

    public int getDeviceNo1() {
        return DeviceNo1;
    }
    public void setDeviceNo1(int _DeviceNo1) {
        DeviceNo1 = _DeviceNo1;
    }

    public int getDeviceNo2() {
        return DeviceNo2;
    }
    public void setDeviceNo2(int _DeviceNo2) {
        DeviceNo2 = _DeviceNo2;
    }

    public byte getIndex() {
        return Index;
    }
    public void setIndex(byte _Index) {
        Index = _Index;
    }



    /* 获取序列化流长度
        * */
    public int getLength()
    {
        // 13 bytes in declaration order: one each for Type and Resver, two for the short AreaNo,
        // four for each int device number, and one for Index.
        return 1+1+2+4+4+1;
    }

}
