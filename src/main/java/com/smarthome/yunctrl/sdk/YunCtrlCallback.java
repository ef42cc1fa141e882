/*
 * Declares the callback contracts for the three LAN command groups, with one nested interface per
 * group and every method returning int. AbstractYunCtrlCallbackProxy implements each interface
 * with an abstract class, and LanCtrlInterface stores those and passes them along with each
 * request. A method added here becomes abstract in the matching proxy class unless that class
 * gives it a default body, so every concrete subclass would then have to implement it.
 */
package com.smarthome.yunctrl.sdk;

import com.smarthome.yunctrl.sdk.entity.YunElecDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunElecDevState;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevState;
import com.smarthome.yunctrl.sdk.entity.YunTkQkDevNo;

import java.util.ArrayList;

public interface YunCtrlCallback {

	/**
	 * Unlike the other alarm methods, OnAlarmState takes an address and a state rather than a wRet
	 * value.
	 */
	public interface YunCtrlAlarmCallback {
		public int OnAlarmBf(int wRet);
		public int OnAlarmCf(int wRet);
		public int OnAlarmState(int wAddr, int wState);
		public int OnAlarmJf(int wRet);
		public int OnAlarmClean(int wRet);
		public int OnAlarmRecord(int wRet,int fSize, int bNum, String fPath);
	}
	
	/**
	 * Several methods hand over a list of entity objects together with an address or count
	 * describing it.
	 */
	public interface YunCtrlEhomeCallback {
		public int OnEhomeOpen(int wRet);
		public int OnEhomeClose(int wRet);
		public int OnEhomeScene(int wRet);
		public int OnEhomeMode(int wRet);
		public int OnEhomeElevatorCall(int wRet);
		public int OnEhomeConfigSync(int wRet, int dMode, ArrayList<YunElecDevInfo> aList);
		public int OnEhomeConfigSet(int wRet, int dMode);
		public int OnEhomeIRLearn(int wRet);
		public int OnEhomeIRState(int wRet, int dType, int dIndex, int dState);
		public int OnEhomeState(int wRet, int dAddr,int dType, int dCount,ArrayList<YunElecDevState> aList);
		public int OnEhomeEnvirDev(int wRet, int dAddr, ArrayList<YunEnvirDevInfo> aList);
		public int OnEhomeEnvirState(int wRet, int dAddr, ArrayList<YunEnvirDevState> aList);
	}
	
	/**
	 * OnGatewayScan reports a device id together with two strings.
	 */
	public interface YunCtrlGatewayCallback {
		public int OnGatewayIndoorBind(int wRet, int dUuid);
		public int OnGatewayIndoorInfo(int wRet, String strName, int dUuid, int dVer);
		public int OnGatewayTKQKNo(int wRet, int dCount, ArrayList<YunTkQkDevNo> aList);
		public int OnGatewayDevMonitor(int wRet);
		public int OnGatewayReboot(int wRet);
		public int OnGatewayScan(int wRet,  int dUuid,String strION, String strMac);
		public int OnGatewaySetSerialNo(int wRet);
	}
}
