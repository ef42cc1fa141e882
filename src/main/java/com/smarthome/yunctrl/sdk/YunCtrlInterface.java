package com.smarthome.yunctrl.sdk;

import com.smarthome.yunctrl.sdk.entity.YunElecDevInfo;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;
import com.smarthome.yunctrl.sdk.service.YunCtrlAlarmService;
import com.smarthome.yunctrl.sdk.service.YunCtrlEhomeService;
import com.smarthome.yunctrl.sdk.service.YunCtrlGatewayService;

import java.util.ArrayList;

/**
 * @brief 云平台主动操控系统SDK平台主接口类
 */
public class YunCtrlInterface {

    //==============================函数私有变量与方法区==============================//
    private static int packageID = 0;
    /**
     * Each subsystem service is created once per interface instance, so the request builders and
     * the response parser for a subsystem share the same object.
     */
    private YunCtrlAlarmService alarm = new YunCtrlAlarmService();
    private YunCtrlEhomeService ehome = new YunCtrlEhomeService();
    private YunCtrlGatewayService gateway = new YunCtrlGatewayService();
    /**
     * Stays null until the matching register method is called; dispatch passes whatever is stored
     * here, including null, straight to the service.
     */
    private AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp alarmCallback;
    private AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp ehomeCallback;
    private AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp gatewayCallback;
    //获取下一包序号
    private int GetNextPacketNo() {
        // The counter is static, so every instance shares one sequence. It runs 1..32767 and then
        // wraps back to 1, never producing 0. For example, 32767 resets to 0 and then returns 1.
        if(packageID >= 32767) packageID = 0;
        // This increment is not synchronized, so two threads building packets at once can receive
        // the same number.
        packageID++;
        return packageID;
    }
    //==============================函数私有变量与方法区==============================//




    /**
     * 安防报警子系统回调注册
     * @param _callback   事件回调对象
     */
    public void registerYunCtrlAlarmCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp _callback)
    {
        // Registering again replaces the previous listener, and passing null clears it.
        alarmCallback = _callback;
    }

    /**
     * 获取全局布放防状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmBfData() {
        // A sequence number is taken before the packet is built, so a build that fails still uses
        // up a number.
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmBfBytes(seqPacket);
        }
        catch (Exception e){
            // Any exception from packet building is turned into null, so callers must check for
            // null and get no cause.
            return null;
        }
    }

    /**
     * 获取全局撤防状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmCfData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmCfBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取全局旅行防状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmJfData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmJfBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 清空全局报警状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmCleanData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmCleanBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取布放防状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmStateData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmStateBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取报警记录状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getAlarmRecordData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return alarm.getAlarmRecordBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }






    /**
     * 智能家居子系统回调注册
     * @param _callback   事件回调对象
     */
    public void registerYunCtrlEhomeCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp _callback)
    {
        // Only one ehome listener is kept; each call replaces the one stored before.
        ehomeCallback = _callback;
    }

    /**
     * 开启指定智能家居设备,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eIndex      设备索引
     * @param eMode       操作类型
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeOpenData(int eType,int eIndex,int eMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeOpenBytes(seqPacket,eType,eIndex,eMode);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 关闭指定智能家居设备,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eIndex      设备索引
     * @param eMode       操作类型
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeCloseData(int eType,int eIndex,int eMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeCloseBytes(seqPacket,eType,eIndex,eMode);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 触发智能家居设备场景模式,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eScene      场景索引
     * @param eMode       操作类型
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeSceneData(int eScene,int eMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeSceneBytes(seqPacket,eScene,eMode);
        }
        catch (Exception e){
            return null;
        }
    }



    /**
     * 配置智能家居设备信息到设备,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eMode       操作模式
     * @param isFinish    同步配置标识
     * @param nCount      数据长度
     * @param eList       配置数据集合
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeConfigSetData(int eType,int eMode,int isFinish,int nCount,ArrayList<YunElecDevInfo> eList) {
        // nCount and eList are passed through separately and not checked against each other here,
        // so keeping them consistent is up to the caller.
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeConfigSetBytes(seqPacket,eType,eMode,isFinish,nCount,eList);
        }
        catch (Exception e){
            return null;
        }
    }


    /**
     * 获取智能家居设备配置信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eStart      起始索引
     * @param eEnd        终止索引
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeConfigSyncData(int eType,int eStart,int eEnd) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeConfigSyncBytes(seqPacket,eType,eStart,eEnd);
        }
        catch (Exception e){
            return null;
        }

    }

    /**
     * 获取智能家居设备模式列表,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeModeData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeModeBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取一键型设备状态信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eMode       操作模式
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeStateData(int eType,int eMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeStateBytes(seqPacket,eType,eMode);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取红外转发器的信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @param eIndex      设备索引
     * @param eState      请求状态
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeIRLearnData(int eType,int eIndex,int eState) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeIRLearnBytes(seqPacket,eType,eIndex,eState);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取红外转发器状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eType       设备类型
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeIRStateData(int eType) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeIRStateBytes(seqPacket,eType);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取环境传感器设备信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eCode       编码索引
     * @param eType       设备类型
     * @param eIndex      设备索引
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeEnvirDevData(String eCode,int eType,int eIndex) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeEnvirDevBytes(seqPacket,eCode,eType,eIndex);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取环境传感器设备状态,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eCode       编码索引
     * @param eType       设备类型
     * @param eIndex      设备索引
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeEnvirStateData(String eCode,int eType,int eIndex) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeEnvirStateBytes(seqPacket,eCode,eType,eIndex);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 调用或呼叫电梯指令,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param eCode       编码索引
     * @param eType       呼叫类型
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getEhomeElevatorCallData(String eCode,int eType) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return ehome.getEhomeElevatorCallBytes(seqPacket,eCode,eType);
        }
        catch (Exception e){
            return null;
        }
    }







    /**
     * 智能网关子系统回调注册
     * @param _callback   事件回调对象
     */
    public void registerYunCtrlGatewayCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp _callback)
    {
        // Only one gateway listener is kept; each call replaces the one stored before.
        gatewayCallback = _callback;
    }

    /**
     * 请求网关信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param   UserIp    室内机IP
     * @param   nMode     室内机绑定模式
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getGatewayIndoorBindData(String UserIp,int nMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return gateway.getGatewayIndoorBindBytes(seqPacket,UserIp,nMode);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取室内机信息,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getGatewayIndoorInfoData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return gateway.getGatewayIndoorInfoBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取绑定的门口机,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param   nMode     查询模式
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getGatewayTKQKNoData(int nMode) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return gateway.getGatewayTKQKNoBytes(seqPacket,nMode);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 获取门口机监控,返回值为空说明数据包构建失败,请检查入参是否错误
     * @param   nMode     查询模式
     * @param   nAddr     摄像头地址
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getGatewayDevMonitorData(int nMode,int nAddr) {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return gateway.getGatewayDevMonitorBytes(seqPacket, nMode,nAddr);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 网关主机重启,返回值为空说明数据包构建失败,请检查入参是否错误
     * @return        byte[]   按协议要求组包后的数据指令
     */
    public byte[] getGatewayRebootData() {
        try {
            //组包
            int seqPacket = GetNextPacketNo();
            return gateway.getGatewayRebootBytes(seqPacket);
        }
        catch (Exception e){
            return null;
        }
    }

    /**
     * 虚拟网线数据分发接口
     * @param   data    数据
     * @return        boolean   始终返回true
     */
    public boolean onSdkTunnelDataDistribute(byte[] data)
    {
        //获取指令字并路由到各个模块中去
        int result = YunCtrlDataFuns.bytes2int(data, 4);
        // The command word is read from byte offset 4, which is the second 4-byte field of the
        // header that YunTransDataHead writes: the command type after the system type.
        switch (result)
        {
            // Several codes go to the same analyser; the analyser, not this switch, tells the
            // individual commands apart.
            case 0x20://全局布防
            case 0x21://全局撤防
            case 0x22://旅行布防
            case 0x23://布放防状态上传/获取
                alarm.getAlarmAnalysis(alarmCallback,data);
                return true;

            // Legacy alarm codes are routed to the same parser as the current ones, so both
            // protocol versions have to be handled there.
            case 0x50://全局布防(兼容老协议)
            case 0x51://全局撤防(兼容老协议)
                alarm.getAlarmAnalysis(alarmCallback,data);
                return true;

            case 0x10://一键型状态信息上传/获取
            case 0x11://一键型下行指令
            case 0x12://一键型信息配置
                ehome.getEhomeAnalysis(ehomeCallback,data);
                return true;

            case 0x40://情景模式
            case 0x41://模式列表
            case 0x42://开启关闭
            case 0x43://对码学习
                ehome.getEhomeAnalysis(ehomeCallback,data);
                return true;

            case 0x4A://环境状态信息上报/获取
            case 0x4B://环境设备信息同步/获取
                ehome.getEhomeAnalysis(ehomeCallback,data);
                return true;

            // Only 0x61 is labelled. 0x62 to 0x64 and 0xA0 are sent to the gateway parser as well.
            case 0x61://可视对讲
            case 0x62:
            case 0x63:
            case 0x64:
            case 0xA0:
                gateway.getGatewayAnalysis(gatewayCallback, data);
                return true;

            case 0xB0://红外状态上报/获取
            case 0xB1://红外转发器对码
            // The legacy ehome codes share a case group with the infrared codes but still go to
            // the ehome parser.
            case 0xC0://一键型信息配置（兼容老协议）
            case 0xC2://一键型开启关闭（兼容老协议）
                ehome.getEhomeAnalysis(ehomeCallback,data);
                return true;

            // Unknown command words are silently dropped, and the method still reports true.
            default:
                return true;
        }
    }





}
