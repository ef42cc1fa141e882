/*
 * Wraps LAN control of a home controller behind boolean methods, grouped into alarm,
 * home-appliance and gateway commands. Each command takes the next number from a shared sequence
 * counter and asks the matching service to build a request byte array. It then hands the bytes,
 * the target address and the callback registered for that group to LanCtrlCommService. A true
 * result only means that no exception was thrown while building and handing off the request. Any
 * reply handling is left to LanCtrlCommService and the callback it receives.
 */
package com.smarthome.yunctrl.sdk;

import com.smarthome.yunctrl.sdk.entity.YunElecDevInfo;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;
import com.smarthome.yunctrl.sdk.service.LanCtrlCommService;
import com.smarthome.yunctrl.sdk.service.YunCtrlAlarmService;
import com.smarthome.yunctrl.sdk.service.YunCtrlEhomeService;
import com.smarthome.yunctrl.sdk.service.YunCtrlGatewayService;

import java.util.ArrayList;

public class LanCtrlInterface {
	/**
	 * The single transport used by every command; the three service fields below only build byte
	 * arrays.
	 */
	private LanCtrlCommService lan;
	private YunCtrlAlarmService alarm;
	private YunCtrlEhomeService ehome;
	private YunCtrlGatewayService gateway;
	
	/**
	 * Each of these stays null until its register method runs. Every send passes whatever value is
	 * stored at that moment, so registering later has no effect on requests already sent.
	 */
	private AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp alarmCallback;
	private AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp ehomeCallback;
	private AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp gatewayCallback;
	
	/**
	 * Static, so every instance of this class draws from one shared sequence.
	 */
	private static int packageID = 0;
	
	public LanCtrlInterface()
	{
	    lan = new LanCtrlCommService();
	    alarm = new YunCtrlAlarmService();
	    ehome = new YunCtrlEhomeService();
	    gateway = new YunCtrlGatewayService();
	}

    /**
     * Returns 1 through 32767 in turn. At 32767 the counter is reset to 0 and then incremented, so
     * the call after 32767 returns 1 and 0 is never returned. The first call after the class loads
     * returns 1.
     */
    private int GetNextPacketNo()
    {
        if (packageID >= 32767)
            packageID = 0;
        packageID++;

        return packageID;
    }
    
    /**
     * Returns the service's own result, or false if it throws, so no exception reaches the caller.
     */
    public boolean lanStartComm()
    {
		try {
			return lan.start_Comm();
		} catch (Exception e) {
            return false;
        }
    }
	public boolean lanStopComm()
    {
        try
        {
            return lan.stop_Comm();
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 报警服务接口

    public void registerYunCtrlAlarmCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp callback) {
    	// Replaces any earlier alarm callback; the stored value is read again on each alarm send.
    	this.alarmCallback = callback;
	}
    
    /// <summary>
    /// 设防
    /// </summary>
	public boolean lanAlarmBf(String ipAddr)
    {
        try
        {
            // A number is taken before the bytes are built, so a call that then fails still uses
            // up a sequence number and leaves a gap.
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = alarm.getAlarmBfBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback);
            // True only says that building and handing off the bytes did not throw; it carries no
            // answer from the device.
            return true;
        }
        catch (Exception e)
        {
            // Every exception becomes false, so the caller cannot tell which step failed.
            return false;
        }
    }

	/// <summary>
    /// 撤防
    /// </summary>
    public boolean lanAlarmCf(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // Same shape as lanAlarmBf; only the builder method differs.
            byte[] sendBytes = alarm.getAlarmCfBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /// <summary>
    /// 警情解除
    /// </summary>
    public boolean lanAlarmJf(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = alarm.getAlarmJfBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /// <summary>
    /// 清空报警历史记录
    /// </summary>
    public boolean lanAlarmClean(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = alarm.getAlarmCleanBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback ); 
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /// <summary>
    /// 获取报警状态
    /// </summary>
    public boolean lanAlarmState(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = alarm.getAlarmStateBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    /// <summary>
    /// 获取报警记录
    /// </summary>
    public boolean lanAlarmRecord(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = alarm.getAlarmRecordBytes(seqPacket);
            lan.sendAlarm(sendBytes, ipAddr,alarmCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 家居服务接口

    public void registerYunCtrlEhomeCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp callback) {
    	// Replaces any earlier home-appliance callback; it is read on each ehome send.
    	this.ehomeCallback = callback;
	}
    // *开关接口
    // * 开
    public boolean lanEhomeOpen(String ipAddr, int dAddress, int dType, int dNumber)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // The arguments are forwarded to the builder without any range check here.
            byte[] sendBytes = ehome.getEhomeOpenBytes(seqPacket, dAddress, dType, dNumber);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 关
    public boolean lanEhomeClose(String ipAddr, int dAddress, int dType, int dNumber)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = ehome.getEhomeCloseBytes(seqPacket, dAddress, dType, dNumber);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 调用场景
    public boolean lanEhomeScene(String ipAddr, int dAddress, int dNumber)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // A scene request carries an address and a number but no device type.
            byte[] sendBytes = ehome.getEhomeSceneBytes(seqPacket, dAddress, dNumber);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 模式
    public boolean lanEhomeMode(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // Only the sequence number goes into the mode request; there are no device arguments.
            byte[] sendBytes = ehome.getEhomeModeBytes(seqPacket);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // *电器智能各状态信息

    // * 设置电器状态
    public boolean lanEhomeConfigSet(String ipAddr, int dAddress, int dType, int dCount, int dGet, ArrayList<YunElecDevInfo> aList)
    {
        try
        {

            int seqPacket = this.GetNextPacketNo();
            // aList and dCount go to the builder separately, and this method does not check that
            // the count matches the list size.
            byte[] sendBytes = ehome.getEhomeConfigSetBytes(seqPacket, dAddress, dType, dCount, dGet, aList);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 配置信息同步
    public boolean lanEhomeConfigSync(String ipAddr, int dAddress, int dType, int dCount)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = ehome.getEhomeConfigSyncBytes(seqPacket, dAddress, dType, dCount);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 各类电器状态
    public boolean lanEhomeState(String ipAddr, int dAddress, int dCount)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = ehome.getEhomeStateBytes(seqPacket, dAddress, dCount);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 遥控器学习
    public boolean lanEhomeIRLearn(String ipAddr, int dAddress, int dType, int dCount)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = ehome.getEhomeIRLearnBytes(seqPacket, dAddress, dType, dCount);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 获取遥控器信息
    public boolean lanEhomeIRState(String ipAddr, int dAddress)
    {
        try
        {

            int seqPacket = this.GetNextPacketNo();
            // Only the address goes into the IR state request.
            byte[] sendBytes = ehome.getEhomeIRStateBytes(seqPacket, dAddress);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // *环境检测设备信息
    // * 获取环境检测设备信息
    public boolean lanEhomeEnvirDev(String ipAddr, String strToken, int dAddress, int dCount)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // The two environment requests are the only ehome commands that also carry a token
            // string.
            byte[] sendBytes = ehome.getEhomeEnvirDevBytes(seqPacket, strToken, dAddress, dCount);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 获取环境检测状态信息
    public boolean lanEhomeEnvirState(String ipAddr, String strToken, int dAddress, int dCount)
    {
        try
        {

            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = ehome.getEhomeEnvirStateBytes(seqPacket, strToken, dAddress, dCount);
            lan.sendEhome(sendBytes, ipAddr,ehomeCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 网关服务接口
    public void registerYunCtrlGatewayCallbackListener(AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp callback) {
    	// Replaces any earlier gateway callback; it is read on each gateway send.
    	this.gatewayCallback = callback;
	}
    // * 设置门厅控制器
    public boolean lanGatewayIndoorBind(String ipAddr, String strName, int dUuid)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // The name comes before the id here, while lanGatewaySetSerialNo takes them the other
            // way round; each passes them in its own builder's order.
            byte[] sendBytes = gateway.getGatewayIndoorBindBytes(seqPacket, strName, dUuid);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 获取门厅机信息
    public boolean lanGatewayIndoorInfo(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = gateway.getGatewayIndoorInfoBytes(seqPacket);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 获取家居控制器中探测设备信息
    public boolean lanGatewayTKQKNo(String ipAddr, int dUuid)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = gateway.getGatewayTKQKNoBytes(seqPacket, dUuid);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 开启网关监控
    public boolean lanGatewayDevMonitor(String ipAddr, int dIsOn, int dUuid)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // dIsOn is forwarded as an int just as given.
            byte[] sendBytes = gateway.getGatewayDevMonitorBytes(seqPacket, dIsOn, dUuid);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 网关重启
    public boolean lanGatewayReboot(String ipAddr)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = gateway.getGatewayRebootBytes(seqPacket);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 网关扫描
    public boolean lanGatewayScan()
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            byte[] sendBytes = gateway.getGatewayScanBytes(seqPacket);
            // The only command with no caller-supplied address: it sends to the address returned
            // by YunCtrlDataFuns.getBroadcast().
            lan.sendGateway(sendBytes, YunCtrlDataFuns.getBroadcast(),gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
    // * 修改设备序列号
    public boolean lanGatewaySetSerialNo(String ipAddr, int dUuid, String strName)
    {
        try
        {
            int seqPacket = this.GetNextPacketNo();
            // Takes dUuid before strName, the reverse of the indoor bind call.
            byte[] sendBytes = gateway.getGatewaySetSerialNoBytes(seqPacket, dUuid, strName);
            lan.sendGateway(sendBytes, ipAddr,gatewayCallback );
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
