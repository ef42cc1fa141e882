/*
 * Holds the numeric codes shared across the SDK: reply status codes, executor and device
 * identifiers, header values for system type and direction, and command codes grouped by
 * subsystem. The LAN service and the alarm service compare the system type, direction and command
 * fields of a packet header against these values. Changing a number here therefore changes both
 * what is sent and which replies are recognised.
 */
package com.smarthome.yunctrl.sdk.pub;

/**
 * 这里存放整个系统中共用的常量值
 * 
 */
public class YunCtrlDataConst {
	public static final int Yun_Ctrl_Echo_OK = 50000;
	public static final int Yun_Ctrl_Echo_Error = 50001;
	public static final int Yun_Ctrl_Echo_Error_RoomNo = 50002;

	/**
	 * Executor codes are single bytes. The alarm request builders put Executor_Remote_User (19) at
	 * payload offset 20 to identify the sender.
	 */
	public static final byte Executor_Local_Host = 1;// 本地主机
	public static final byte Executor_Remote_Device = 2;// 远程设备
	public static final byte Executor_Zigbee_Ykg = 3;// Zigbee遥控器
	public static final byte Executor_Zigbee_Panel = 4;// Zigbee开关面板

	/**
	 * These three codes and Executor_Manager make up the range 16 to 19, though they are declared
	 * out of numeric order.
	 */
	public static final byte Executor_Stair = 17;// 燕厦主机
	public static final byte Executor_Area = 18;// 安防主机
	public static final byte Executor_Manager = 16;// 管理机
	public static final byte Executor_Remote_User = 19;// 远程用户

	public static final byte Executor_Short_Msg = 32;// 短信息
	public static final byte Executor_Phone_User = 33;// 电话

	public static final byte Device_Type_Room = 0x32;// 房间设备
	public static final byte Device_Type_Stair = 0x31;// 燕厦主机
	public static final byte Device_Type_Area = 0x30;// 安防
	public static final byte Device_Type_Door_Net = 0x42;// 基站设备地址固定为42

	/**
	 * Values for the first int of the packet header. The LAN dispatcher only accepts replies whose
	 * system type is Ssc_Type_Gateway (3).
	 */
	public static final int Ssc_Type_IPC = 1;// 直接访问IPC
	public static final int Ssc_Type_Ehome = 2;// 访问Ehome
	public static final int Ssc_Type_Gateway = 3;// 访问网关
	public static final int Ssc_Type_Mobile = 4;// Rest或手机端
	public static final int Ssc_Type_Door = 5;// 门禁
	public static final int Ssc_Type_InDoor = 6;// 室内界面

	/**
	 * Values for the third header int. Requests are built with Df_Type_Send, and only packets
	 * carrying Df_Type_Echo (0) are passed on to parsers.
	 */
	public static final int Df_Type_Echo = 0;// 应答
	public static final int Df_Type_Send = 1;// 发送

	// IPC系列命令
	// 云查询命令
	public static final int Cmd_IPC_StartRecord = 1;// 启动录像
	public static final int Cmd_IPC_StopRecord = 2;// 停止录像
	public static final int Cmd_IPC_StartPlay = 3;// 启动客户端接收数据
	public static final int Cmd_IPC_StopPlay = 4;// 停止客户端接收数据
	public static final int Cmd_IPC_RecordSeek = 5;// 拖动录像
	public static final int Cmd_IPC_RecordList = 6;// 录像列表
	public static final int Cmd_IPC_IPCVersion = 7;// IPC的版本号
	public static final int Cmd_IPC_RemoteUpgrade = 8;// 远程升级配置参数
	public static final int Cmd_IPC_UpgradeStatus = 9;// 查询升级状态
	public static final int Cmd_IPC_Reset = 11;// 将机器复位
	public static final int Cmd_IPC_SDSize = 12;// 查询SD卡容量
	public static final int Cmd_IPC_Restart = 13;// 重启被监控
	// 监控命令
	public static final int Cmd_IPC_SetVideo = 48;// 视频参数设置
	public static final int Cmd_IPC_SetAudio = 49;// 音频参数设置
	public static final int Cmd_IPC_SetMotion = 50;// 移动侦测设置
	public static final int Cmd_IPC_Alarm = 51;// 触发视频报警
	public static final int Cmd_IPC_GetVideoAttr = 52;// 获取视频参数
	public static final int Cmd_IPC_GetDetectionConfig = 53;// 获取所有的设备检测配置
	public static final int Cmd_IPC_SwitchConfig = 54;// 设置侦测配置
	public static final int Cmd_IPC_GetSwitchConfig = 55;// 获取侦测配置
	// EHome命令字
	public static final int Cmd_Ehome_Open = 0x10;
	public static final int Cmd_Ehome_Close = 0x11;
	public static final int Cmd_Ehome_Scene = 0x12;
	public static final int Cmd_Ehome_ConfigSet = 0x40;// 设备初始配置同步请求
	public static final int Cmd_Ehome_ConfigSync = 0x41;
	public static final int Cmd_Ehome_State = 0x42;// 设备状态信息同步请求
	public static final int Cmd_Ehome_Mode = 0x43;// 设备模式更改请求
	public static final int Cmd_Ehome_IRLearn = 0x4A;// 遥控学习
	public static final int Cmd_Ehome_IRState = 0x4B;// 遥控状态更新
	public static final int Cmd_Ehome_TransData = 0xC0;// Ehome数据透传
	public static final int Cmd_Ehome_ElevatorCall = 0xC2;// 电梯控制
	public static final int Cmd_Ehome_EnvirState = 0xB1;// 环境数据采集
	public static final int Cmd_Ehome_EnvirDev = 0xB0;// 环境设备
	// 网关命令
	public static final int Cmd_Gateway_DevMonitor = 0x64;// 设备监控
	public static final int Cmd_Gateway_QueryDevIP = 0x63;// 查询设备IP
	public static final int Cmd_Gateway_IndoorInfo = 0x62;// 查询室内机地址
	public static final int Cmd_Gateway_IndoorBind = 0x61;// 绑定边门口机
	public static final int Cmd_Gateway_Reboot = 0xA0;// 重启网关
	public static final int Cmd_GateWay_GatewayScan = 0xF0;// 扫描网关
	public static final int Cmd_GateWay_SetSerialNo = 0xF1;// 设置设备采集器编号
	// 安防命令
	public static final int Cmd_Alarm_State = 0x50;// 查询安防状态
	public static final int Cmd_Alarm_Record = 0x51;// 查询报警记录
	public static final int Cmd_Alarm_Bf = 0x20;// 安防布防
	public static final int Cmd_Alarm_Cf = 0x21;// 安防撤防
	public static final int Cmd_Alarm_Jf = 0x22;// 安防紧急报警
	public static final int Cmd_Alarm_Clean = 0x23;// 安防清除报警

	// 设备类型
	public static final byte Ehome_Type_Light = 0x00;// 光照
	public static final byte Ehome_Type_AirCondition = 0x01;// 空调
	public static final byte Ehome_Type_Curtain = 0x02;// 窗帘
	public static final byte Ehome_Type_Power = 0x03;// 电力
	public static final byte Ehome_Type_Gas = 0x04;// 煤气
	public static final byte Ehome_Type_Other = 0x05;// 其他
	public static final byte Ehome_Type_XF = 0x0a;// 消防
	public static final byte Ehome_Type_Environment = 0x0b;// 环境
	public static final byte Ehome_Type_Heater = 0x0c;// 加热系统
}
