/*
 * Builds alarm request packets for the gateway and parses the gateway's alarm replies. Each
 * builder fills a header with the gateway system type, an alarm command, the send direction, the
 * caller's sequence number and a payload size, then serialises it through getHeadBytes and appends
 * the payload. The LAN distribute thread calls getAlarmAnalysis with a trimmed reply. It treats
 * the first 20 bytes as the header, copies out the payload, and calls the one callback method
 * chosen by the command code.
 */
package com.smarthome.yunctrl.sdk.service;

import com.smarthome.yunctrl.sdk.AbstractYunCtrlCallbackProxy;
import com.smarthome.yunctrl.sdk.entity.YunTransDataHead;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataConst;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 通过UDP发送安防内容
 * 
 */
public class YunCtrlAlarmService {
	// 将头部数据写入字节数组
	private byte[] getHeadBytes(YunTransDataHead head) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(YunCtrlDataFuns.intToByte(head.getSystemType()));
			dos.write(YunCtrlDataFuns.intToByte(head.getCmdType()));
			dos.write(YunCtrlDataFuns.intToByte(head.getDirectFlag()));
			dos.write(YunCtrlDataFuns.intToByte(head.getSeqPacket()));
			dos.write(YunCtrlDataFuns.intToByte(head.getDataSize()));
			return baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 安防布防 **/
	public byte[] getAlarmBfBytes(int _seqPacket) {
		// Bf, Jf, Cf and Clean share one 27-byte payload layout and differ only in the command
		// code.
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_Bf);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(27);

		byte[] t = getHeadBytes(head);
		// Payload bytes 0 to 19 stay zero. Byte 20 carries Executor_Remote_User (19), and bytes 21
		// to 26 are set to 0xFF, which fills the 27-byte array exactly.
		byte[] p = new byte[head.getDataSize()];

		p[20] = YunCtrlDataConst.Executor_Remote_User;
		for (int i = 0; i < 6; i++) {
			p[21 + i] = (byte) 0xFF;
		}

		// The packet is the header bytes followed by the payload, so its length is t.length + 27.
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}

	/** 安防紧急求救 **/
	public byte[] getAlarmJfBytes(int _seqPacket) {
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_Jf);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(27);

		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = YunCtrlDataConst.Executor_Remote_User;
		for (int i = 0; i < 6; i++) {
			p[21 + i] = (byte) 0xFF;
		}

		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}

	/** 安防撤防 **/
	public byte[] getAlarmCfBytes(int _seqPacket) {
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_Cf);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(27);

		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = YunCtrlDataConst.Executor_Remote_User;
		for (int i = 0; i < 6; i++) {
			p[21 + i] = (byte) 0xFF;
		}

		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}

	/** 安防清除报警 **/
	public byte[] getAlarmCleanBytes(int _seqPacket) {
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_Clean);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(27);

		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = YunCtrlDataConst.Executor_Remote_User;
		for (int i = 0; i < 6; i++) {
			p[21 + i] = (byte) 0xFF;
		}

		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}

	/** 安防布防状态查询 **/
	public byte[] getAlarmStateBytes(int _seqPacket) {
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_State);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		// Queries carry no payload: the data size is 0, so the packet is the header alone.
		head.setDataSize(0);

		byte[] t = getHeadBytes(head);
		byte[] data = new byte[t.length];
		System.arraycopy(t, 0, data, 0, t.length);
		return data;
	}

	/** 安防报警记录查询 **/
	public byte[] getAlarmRecordBytes(int _seqPacket) {
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(YunCtrlDataConst.Ssc_Type_Gateway);
		head.setCmdType(YunCtrlDataConst.Cmd_Alarm_Record);
		head.setDirectFlag(YunCtrlDataConst.Df_Type_Send);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(0);

		byte[] t = getHeadBytes(head);
		byte[] data = new byte[t.length];
		System.arraycopy(t, 0, data, 0, t.length);
		return data;
	}

	/** 安防数据解析 **/
	public boolean getAlarmAnalysis(AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp _callback, byte[] data) {
		boolean flag = false;
		try {
			// A reply must hold more than the 20 header bytes; anything shorter returns false
			// without calling back.
			if (data.length <= 20) {
				return false;
			}

			// Data头部解析
			YunTransDataHead head = new YunTransDataHead();
			head.setSystemType(YunCtrlDataFuns.bytes2int(data, 0));
			head.setCmdType(YunCtrlDataFuns.bytes2int(data, 4));
			head.setDirectFlag(YunCtrlDataFuns.bytes2int(data, 8));
			head.setSeqPacket(YunCtrlDataFuns.bytes2int(data, 12));
			head.setDataSize(YunCtrlDataFuns.bytes2int(data, 16));
			// Rejects requests (non-zero direction), empty payloads, and any size larger than the
			// bytes after the header. Example: a 25-byte reply with size 5 passes; the same reply
			// with size 6 returns false.
			if (head.getDirectFlag() != 0)
				return false;
			if (head.getDataSize() <= 0)
				return false;
			if (head.getDataSize() > data.length - 20)
				return false;

			// Data头部后面数据
			byte[] echo = new byte[head.getDataSize()];
			System.arraycopy(data, 20, echo, 0, head.getDataSize());

			// Returns true after this switch even when no callback fired, such as for an unknown
			// command or a payload length that no branch accepts.
			switch (head.getCmdType()) {
			case YunCtrlDataConst.Cmd_Alarm_Bf:
				if (echo.length >= 1) {
					// echo[0] is a signed byte, so a status of 0xFF reaches the callback as -1.
					int sRet = echo[0];
					_callback.OnAlarmBf(sRet);
				}
				break;
			case YunCtrlDataConst.Cmd_Alarm_Cf:
				if (echo.length >= 1) {
					int sRet = echo[0];
					_callback.OnAlarmCf(sRet);
				}
				break;
			case YunCtrlDataConst.Cmd_Alarm_Jf:
				if (echo.length >= 1) {
					int sRet = echo[0];
					_callback.OnAlarmJf(sRet);
				}
				break;
			case YunCtrlDataConst.Cmd_Alarm_Clean:
				if (echo.length >= 1) {
					int sRet = echo[0];
					_callback.OnAlarmClean(sRet);
				}
				break;
			case YunCtrlDataConst.Cmd_Alarm_State:
				// A 4-byte payload is a bare status int, reported with mode -1. Five or more bytes
				// add a mode read from byte 4. Lengths 1 to 3 fire no callback.
				if (echo.length == 4) {
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int mode = -1;
					_callback.OnAlarmState(sRet, mode);
				} else if (echo.length >= 5) {
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int mode = echo[4];
					_callback.OnAlarmState(sRet, mode);
				}
				break;
			case YunCtrlDataConst.Cmd_Alarm_Record:
				// A 4-byte payload reports status only, with areaNo and type set to -1 and an
				// empty time. Twenty-six or more bytes add the area from byte 4, the type from
				// byte 5 and a time string read from byte 6. Lengths 5 to 25 fire no callback.
				if (echo.length == 4) {
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int areaNo = -1;
					int type = -1;
					String time = "";
					_callback.OnAlarmRecord(sRet,  areaNo,  type,  time);
				} else if (echo.length >= 26) {
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int areaNo = echo[4];
					int type = echo[5];
					String time = YunCtrlDataFuns.byteToString(echo, 6);
					_callback.OnAlarmRecord(sRet, areaNo, type, time);
				}
				break;
			}
			flag = true;
		} catch (Exception ex) {
			// Any exception returns false, including the NullPointerException from a null callback
			// or an exception thrown inside a callback.
			flag = false;
		}
		return flag;
	}

}
