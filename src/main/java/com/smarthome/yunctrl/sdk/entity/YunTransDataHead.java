/*
 * Models the common packet header: system type, command type, direction, sequence number and
 * payload size. getBytes turns a header into bytes. The five fields are set one at a time, so any
 * field left unset is written as its int default of zero.
 */
package com.smarthome.yunctrl.sdk.entity;

import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @brief 普通数据头数据实体类
 */
public class YunTransDataHead {
    //系统类型
    private int systemType ;
    //指令类型
    private int cmdType ;
    //指令方向
    private int directFlag ;
    //数据包标识
    private int seqPacket ;
    //数据长度
    private int dataSize ;

    public int getSystemType() {
        return systemType;
    }
    public void setSystemType(int _systemType) {
        this.systemType = _systemType;
    }

    public int getCmdType() {
        return cmdType;
    }
    public void setCmdType(int _CmdType) {
        cmdType = _CmdType;
    }

    public int getDirectFlag() {
        return directFlag;
    }
    public void setDirectFlag(int _directFlag) {
        directFlag = _directFlag;
    }

    public int getSeqPacket() {
        return seqPacket;
    }
    public void setSeqPacket(int _seqPacket) {
        seqPacket = _seqPacket;
    }

    public int getDataSize() {
        return dataSize;
    }
    public void setDataSize(int _dataSize) {
        dataSize = _dataSize;
    }

    /* 获取序列化流
    * @return The serialization bytes */
    public byte[] getBytes(YunTransDataHead head) {

        // Serializes the head argument, not this object's own fields. Each field goes out as the
        // intToByte output, in the fixed order below, so reordering the writes changes the byte
        // layout the receiver expects.
        byte[] result = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.write(YunCtrlDataFuns.intToByte(head.getSystemType()));                 //系统类型
            dos.write(YunCtrlDataFuns.intToByte(head.getCmdType()));                    //指令类型
            dos.write(YunCtrlDataFuns.intToByte(head.getDirectFlag()));                 //指令方向
            dos.write(YunCtrlDataFuns.intToByte(head.getSeqPacket()));                  //数据包标识
            dos.write(YunCtrlDataFuns.intToByte(head.getDataSize()));                   //数据长度
            result = baos.toByteArray();
        } catch (IOException e) {
            // On IOException the stack trace is printed and null is returned, so callers must
            // handle a null header.
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /* 获取序列化流长度
    * */
    public int getLength()
    {
        // 20 bytes, counting four for each of the five int fields. It is a constant and is not
        // measured from what getBytes produces.
        return 4 + 4 + 4 + 4 + 4;
    }

}
