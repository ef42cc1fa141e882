/*
 * Turns the three callback interfaces of YunCtrlCallback into abstract base classes, which are the
 * types that LanCtrlInterface's register methods accept. In each class some methods stay abstract,
 * so a concrete subclass has to implement them. The rest get a default body that ignores its
 * arguments and returns 0, so a subclass overrides them only if it needs them. The outer class has
 * no members of its own and only groups the three nested classes.
 */
package com.smarthome.yunctrl.sdk;

import com.smarthome.yunctrl.sdk.entity.YunElecDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunElecDevState;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevState;
import com.smarthome.yunctrl.sdk.entity.YunTkQkDevNo;

import java.util.ArrayList;

public class AbstractYunCtrlCallbackProxy {

	/**
	 * A subclass must implement OnAlarmBf, OnAlarmCf, OnAlarmState and OnAlarmJf; OnAlarmClean and
	 * OnAlarmRecord return 0 unless overridden.
	 */
	public abstract static class YunCtrlAlarmCallbackImp implements YunCtrlCallback.YunCtrlAlarmCallback {

		@Override
		public int OnAlarmClean(int ret) 
		{
			//请在此实现接口
			return 0;
		}
		
		@Override
		public abstract int OnAlarmBf(int wRet);

		@Override
		public abstract int OnAlarmCf(int wRet);

		@Override
		public abstract int OnAlarmState(int wAddr, int wState);

		@Override
		public int OnAlarmRecord(int wRet, int fSize, int bNum, String fPath)
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public abstract int OnAlarmJf(int wRet);
		
	}
	
	/**
	 * Eight handlers are abstract: open, close, state, config set, config sync, elevator call,
	 * mode and scene. IR learn, IR state and the two environment handlers default to returning 0.
	 */
	public abstract static class YunCtrlEhomeCallbackImp implements YunCtrlCallback.YunCtrlEhomeCallback {

		@Override
		public abstract int OnEhomeOpen(int wRet);

		@Override
		public abstract int OnEhomeClose(int wRet);

		@Override
		public int OnEhomeIRLearn(int wRet) 
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnEhomeIRState(int wRet, int dType, int dIndex, int dState)
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public abstract int OnEhomeState(int wRet, int dAddr, int dType, int dCount,
				ArrayList<YunElecDevState> aList);

		@Override
		public abstract int OnEhomeConfigSet(int wRet, int dMode);

		@Override
		public abstract int OnEhomeConfigSync(int wRet, int dMode, ArrayList<YunElecDevInfo> aList);

		@Override
		public abstract int OnEhomeElevatorCall(int wRet);

		@Override
		public abstract int OnEhomeMode(int wRet);

		@Override
		public abstract int OnEhomeScene(int wRet);

		@Override
		public int OnEhomeEnvirDev(int wRet, int dAddr,
				ArrayList<YunEnvirDevInfo> aList) 
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnEhomeEnvirState(int wRet, int dAddr,
				ArrayList<YunEnvirDevState> aList) 
		{
			//请在此实现接口
			return 0;
		}
		
	}

	/**
	 * Only the indoor bind and indoor info handlers are abstract; the other five return 0 unless
	 * overridden.
	 */
	public abstract static class YunCtrlGatewayCallbackImp implements YunCtrlCallback.YunCtrlGatewayCallback {

		@Override
		public abstract int OnGatewayIndoorBind(int wRet, int dUuid);

		@Override
		public abstract int OnGatewayIndoorInfo(int wRet, String strName, int dUuid, int dVer);

		@Override
		public int OnGatewayTKQKNo(int wRet, int dUuid, ArrayList<YunTkQkDevNo> aList)
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnGatewayDevMonitor(int wRet) 
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnGatewayReboot(int wRet)
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnGatewayScan(int wRet, int dUuid, String strION, String strMac)
		{
			//请在此实现接口
			return 0;
		}

		@Override
		public int OnGatewaySetSerialNo(int wRet)
		{
			//请在此实现接口
			return 0;
		}
	}
}
