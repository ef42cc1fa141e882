/*
 * Builds and parses binary packets for home-device control. Each builder fills a YunTransDataHead
 * with system type 3 (6 for the inner elevator packet), a command code, direction flag 1 and the
 * caller's sequence number. It serializes that header with getHeadBytes and appends a
 * command-specific body. getEhomeAnalysis goes the other way: it reads a 20-byte header, accepts
 * only direction flag 0, and passes decoded body fields to the callback method that matches the
 * command code. The class holds no fields, so its methods can be called in any order.
 */
package com.smarthome.yunctrl.sdk.service;

import com.smarthome.yunctrl.sdk.AbstractYunCtrlCallbackProxy;
import com.smarthome.yunctrl.sdk.entity.YunElecDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunElecDevState;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevInfo;
import com.smarthome.yunctrl.sdk.entity.YunEnvirDevState;
import com.smarthome.yunctrl.sdk.entity.YunTransDataHead;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class YunCtrlEhomeService {

	/**
	 * Writes systemType, cmdType, directFlag, seqPacket and dataSize in that order through
	 * YunCtrlDataFuns.intToByte. getEhomeAnalysis reads the same five fields back as ints at
	 * offsets 0, 4, 8, 12 and 16 and takes the body to start at byte 20, so this order must match.
	 * On IOException it prints the stack trace and returns null.
	 */
	private byte[] getHeadBytes(YunTransDataHead head) {
		try {
			ByteArrayOutputStream baos = null;
			DataOutputStream dos = null;
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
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
	
	/**
	 * Builds a command 16 packet (0x10 in getEhomeAnalysis) with a fixed 31-byte body. Bytes 0 to
	 * 19 stay zero, byte 20 is 0x13 and bytes 21 to 26 are 0xFF, followed by type, index, a
	 * parameter byte and a closing 0xFF. Each int argument keeps only its low 8 bits, so an index
	 * of 258 is sent as 2.
	 */
	public byte[] getEhomeOpenBytes(int _seqPacket, int eType, int eIndex, int param1) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(16);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(31);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = 0x13;
		for (int i = 0; i < 6; i++)
			p[21+i] = (byte)0xFF;
		p[27] = (byte)eType;
		p[28] = (byte)eIndex;
		// param1 is sent only for types 0 and 1. Every other type gets 0xFF in byte 29, and param1
		// is ignored.
		if (eType == 0 || eType == 1){
			p[29] = (byte)param1;
		}else{
			p[29] = (byte)0xFF;
		}
		p[30] = (byte)0xFF;
		// The result is the header followed by the 31 body bytes, so its length is the header
		// length plus dataSize.
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Uses the same 31-byte layout as getEhomeOpenBytes under command 17 (0x11); only byte 29
	 * differs.
	 */
	public byte[] getEhomeCloseBytes(int _seqPacket, int eType, int eIndex, int param1) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(17);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(31);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = 0x13;
		for (int i = 0; i < 6; i++)
			p[21+i] = (byte)0xFF;
		p[27] = (byte)eType;
		p[28] = (byte)eIndex;
		// Here types 1 and 2 carry param1, and other types get 0x00 rather than the 0xFF the open
		// packet uses.
		if (eType == 2 || eType == 1){
			p[29] = (byte)param1;
		}else{
			p[29] = (byte)0x00;
		}
		p[30] = (byte)0xFF;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 18 (0x12) with the same 31-byte layout. No parameter is taken, so bytes 29 and 30
	 * are always 0xFF.
	 */
	public byte[] getEhomeSceneBytes(int _seqPacket, int eType, int eIndex) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(18);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(31);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[20] = 0x13;
		for (int i = 0; i < 6; i++)
			p[21+i] = (byte)0xFF;
		p[27] = (byte)eType;
		p[28] = (byte)eIndex;
		p[29] = (byte)0xFF;
		p[30] = (byte)0xFF;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Builds command 64 (0x40): a 7-byte prefix of type, mode, finish flag and a 4-byte count,
	 * then nCount device records of elec.getLength() bytes each. eList must hold at least nCount
	 * entries or get(i) throws. With nCount 0, only the 7-byte prefix is sent.
	 */
	public byte[] getEhomeConfigSetBytes(int _seqPacket, int eType, int eMode, int isFinish, int nCount, ArrayList<YunElecDevInfo> eList) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		// This instance is used only for its record length, which sizes both the body and each
		// record.
		YunElecDevInfo elec = new YunElecDevInfo();
		head.setSystemType(3);
		head.setCmdType(64);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		// For example, with a record length of L and nCount 3, dataSize is 3L + 7.
		head.setDataSize(elec.getLength()*nCount+7);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = (byte)eType;
		p[1] = (byte)eMode;
		p[2] = (byte)isFinish;
		System.arraycopy(YunCtrlDataFuns.intToByte(nCount), 0, p, 3, 4);
		for(int i = 0; i < nCount; i++){
			byte[] temp = new byte[elec.getLength()];
			temp[0] = eList.get(i).getJdType();
			temp[1] = eList.get(i).getIndex();
			temp[2] = eList.get(i).getIsUsed();
			temp[3] = eList.get(i).getIsTune();
			temp[4] = eList.get(i).getAddr();
			temp[5] = eList.get(i).getReserver1();
			// Bytes 6 and 7 hold reserver2 from shortToByte. The name is copied from byte 8 at its
			// own length, so a name longer than the record length minus 8 makes arraycopy throw.
			System.arraycopy(YunCtrlDataFuns.shortToByte(eList.get(i).getReserver2()), 0, temp, 6, 2);
			System.arraycopy(eList.get(i).getName(), 0, temp, 8, eList.get(i).getName().length);
			// Record i is placed at offset 7 + i times the record length, right after the prefix.
			System.arraycopy(temp, 0, p, temp.length*i+7, temp.length);
		}
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 65 (0x41) with a 9-byte body: type at byte 0, eStart in bytes 1 to 4 and eEnd in
	 * bytes 5 to 8.
	 */
	public byte[] getEhomeConfigSyncBytes(int _seqPacket, int eType, int eStart, int eEnd) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(65);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(9);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = (byte)eType;
		System.arraycopy(YunCtrlDataFuns.intToByte(eStart), 0, p, 1, 4);
		System.arraycopy(YunCtrlDataFuns.intToByte(eEnd), 0, p, 5, 4);
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 67 (0x43) has no body, so dataSize is 0 and the packet is just a copy of the header.
	 */
	public byte[] getEhomeModeBytes(int _seqPacket) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(67);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(0);
		byte[] t = getHeadBytes(head);
		byte[] data = new byte[t.length];
		System.arraycopy(t, 0, data, 0, t.length);
		return data;
	}
	
	/**
	 * Command 66 (0x42) with a 2-byte body of type and mode.
	 */
	public byte[] getEhomeStateBytes(int _seqPacket, int eType, int eMode) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(66);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(2);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = (byte)eType;
		p[1] = (byte)eMode;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 74 (0x4A) with a 3-byte body of type, index and state.
	 */
	public byte[] getEhomeIRLearnBytes(int _seqPacket, int eType, int eIndex, int eState) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(74);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(3);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = (byte)eType;
		p[1] = (byte)eIndex;
		p[2] = (byte)eState;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 75 (0x4B) with a single type byte as its body.
	 */
	public byte[] getEhomeIRStateBytes(int _seqPacket, int eType) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(75);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(1);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = (byte)eType;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 176 (0xB0) with an 8-byte body. The bytes of nCode from StringToByte start at byte
	 * 0, then type and index fill bytes 6 and 7.
	 */
	public byte[] getEhomeEnvirDevBytes(int _seqPacket, String nCode, int eType, int eIndex) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(176);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(8);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		byte[] code = YunCtrlDataFuns.StringToByte(nCode);
		System.arraycopy(code, 0, p, 0, code.length);
		// These two bytes are written after the code copy, so they overwrite the code if it is
		// longer than 6 bytes. A code longer than 8 bytes makes arraycopy throw.
		p[6] = (byte)eType;
		p[7] = (byte)eIndex;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Command 177 (0xB1) with the same 8-byte layout as getEhomeEnvirDevBytes.
	 */
	public byte[] getEhomeEnvirStateBytes(int _seqPacket, String nCode, int eType, int eIndex) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(177);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(8);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		byte[] code = YunCtrlDataFuns.StringToByte(nCode);
		System.arraycopy(code, 0, p, 0, code.length);
		p[6] = (byte)eType;
		p[7] = (byte)eIndex;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Wraps any byte block under command 192 (0xC0): type, index, a 4-byte length field, then
	 * tData itself. For a 41-byte tData, dataSize is 47 and the length field holds 41. A null
	 * tData throws on tData.length.
	 */
	public byte[] getTransData(int _seqPacket, byte eType, byte eIndex, byte[] tData) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(192);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(tData.length + 6);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		p[0] = eType;
		p[1] = eIndex;
		System.arraycopy(YunCtrlDataFuns.intToByte(tData.length), 0, p, 2, 4);
		System.arraycopy(tData, 0, p, 6, tData.length);
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		return data;
	}
	
	/**
	 * Builds an inner packet with system type 6, command 194 (0xC2) and a 21-byte body. It then
	 * wraps the whole inner packet with getTransData, using type 50, index 0 and the same sequence
	 * number. The outer packet therefore carries command 0xC0, and its reply is unwrapped in the
	 * 0xC0 case of getEhomeAnalysis.
	 */
	public byte[] getEhomeElevatorCallBytes(int _seqPacket, String nRoom, int eType) {
		//合成发送数据
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(6);
		head.setCmdType(194);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(21);
		byte[] t = getHeadBytes(head);
		byte[] p = new byte[head.getDataSize()];
		// The room string's bytes fill up to 20 bytes from byte 0, then byte 20 is set to eType. A
		// string of more than 21 bytes makes arraycopy throw.
		byte[] code = YunCtrlDataFuns.StringToByte(nRoom);
		System.arraycopy(code, 0, p, 0, code.length);
		p[20] = (byte)eType;
		byte[] data = new byte[t.length + p.length];
		System.arraycopy(t, 0, data, 0, t.length);
		System.arraycopy(p, 0, data, t.length, p.length);
		byte[] nData = getTransData(_seqPacket, (byte)50, (byte)0x00, data);
		return nData;
	}
	
	/**
	 * Decodes one reply packet and calls at most one callback method for it. Returns false if the
	 * packet is 20 bytes or shorter, if its direction flag is not 0, or if its dataSize is not
	 * positive or exceeds the bytes after the header. It also returns false if any exception is
	 * raised while decoding or inside the callback. Otherwise it returns true, including for
	 * command codes that have no case here.
	 */
	public boolean getEhomeAnalysis(AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp _callback, byte[] data) {
		try{
			//解析头长度和体长度
			if(data.length <= 20)
				return false;
			
			YunTransDataHead head = new YunTransDataHead();
			head.setSystemType(YunCtrlDataFuns.bytes2int(data, 0));
			head.setCmdType(YunCtrlDataFuns.bytes2int(data, 4));
			head.setDirectFlag(YunCtrlDataFuns.bytes2int(data, 8));
			head.setSeqPacket(YunCtrlDataFuns.bytes2int(data, 12));
			head.setDataSize(YunCtrlDataFuns.bytes2int(data, 16));
			//判断指令类型
			if(head.getDirectFlag() != 0 || head.getDataSize() <= 0)
				return false;
			// For example, a 30-byte packet allows a dataSize of up to 10, and a dataSize of 11
			// returns false before any copy.
			if(head.getDataSize() > data.length - 20)
				return false;
					
			//获取结果数据
			byte[] echo = new byte[head.getDataSize()];
			System.arraycopy(data, 20, echo, 0, head.getDataSize());
			switch(head.getCmdType()){
			// Single-byte results are sign-extended, so a status byte of 0xFF reaches the callback
			// as -1.
			case 0x10:
				if(echo.length >= 1){
					int sRet = echo[0];
					_callback.OnEhomeOpen(sRet);
				}
				break;
			case 0x11:
				if(echo.length >= 1){
					int sRet = echo[0];
					_callback.OnEhomeClose(sRet);
				}
				break;
			case 0x12:
				if(echo.length >= 1){
					int sRet = echo[0];
					_callback.OnEhomeScene(sRet);
				}
				break;
			case 0x40:
				// A body of exactly 4 bytes is a bare result and reports type -1. Five or more
				// bytes add a type byte, and 1 to 3 bytes produce no callback.
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeConfigSet(sRet, -1);
				}else if(echo.length >= 5){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int type = echo[4];
					_callback.OnEhomeConfigSet(sRet, type);
				}
				break;
			case 0x41:
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeConfigSync(sRet, -1, null);
				}else if(echo.length >= 8){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int nCount = YunCtrlDataFuns.bytes2int(echo, 4);
					// nCount is taken from the packet as it is. If the records would run past
					// echo, arraycopy throws, so the method returns false without calling the
					// callback.
					if(nCount != 0){
						ArrayList<YunElecDevInfo> eList = new ArrayList<YunElecDevInfo>();
						for(int i= 0; i < nCount; i++){
							YunElecDevInfo elec = new YunElecDevInfo();
							byte[] temp = new byte[elec.getLength()];
							// Record i starts at byte 8 + i times the record length, after the
							// 4-byte result and the 4-byte count.
							System.arraycopy(echo, temp.length*i+8, temp, 0, temp.length);
							elec.setJdType(temp[0]);
							elec.setIndex(temp[1]);
							elec.setIsUsed(temp[2]);
							elec.setIsTune(temp[3]);
							elec.setAddr(temp[4]);
							elec.setReserver1(temp[5]);
							elec.setReserver2(YunCtrlDataFuns.bytes2short(temp, 6));
							// The name is always read as 20 bytes from record offset 8, so the
							// record length must be at least 28 or arraycopy throws.
							byte[] name = new byte[20];
							System.arraycopy(temp, 8, name, 0, name.length);
							elec.setName(name);
							eList.add(elec);
						}
						_callback.OnEhomeConfigSync(sRet, nCount, eList);
					}else{
						_callback.OnEhomeConfigSync(sRet, nCount, null);
					}
				}
				break;
			case 0x42:
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeState(sRet, -1, -1, -1, null);
				}else if(echo.length >= 10){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int type = echo[4];
					int mode = echo[5];
					int nCount = YunCtrlDataFuns.bytes2int(echo, 6);
					if(nCount != 0){
						ArrayList<YunElecDevState> sList = new ArrayList<YunElecDevState>();
						for(int i= 0; i < nCount; i++){
							YunElecDevState state = new YunElecDevState();
							byte[] temp = new byte[state.getLength()];
							// Records start at byte 10, and only their first four bytes are
							// decoded, into index, addr, state and isUsed.
							System.arraycopy(echo, temp.length*i+10, temp, 0, temp.length);
							state.setIndex(temp[0]);
							state.setAddr(temp[1]);
							state.setState(temp[2]);
							state.setIsUsed(temp[3]);
							sList.add(state);
						}
						_callback.OnEhomeState(sRet, type, mode, nCount, sList);
					}else{
						_callback.OnEhomeState(sRet, type, mode, nCount, null);
					}
				}
				break;
			case 0x43:
				if(echo.length >= 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeMode(sRet);
				}
				break;
			case 0x4A:
				if(echo.length >= 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeIRLearn(sRet);
				}
				break;
			case 0x4B:
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeIRState(sRet, -1, -1, -1);
				}else if(echo.length >= 7){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int type = echo[4];
					int state = echo[5];
					int value = echo[6];
					_callback.OnEhomeIRState(sRet, type, state, value);
				}
				break;
			// The environment device list is decoded the same way as in the 0x41 case, but into
			// YunEnvirDevInfo.
			case 0xB0:
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeEnvirDev(sRet, -1, null);
				}else if(echo.length >= 8){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int nCount = YunCtrlDataFuns.bytes2int(echo, 4);
					if(nCount != 0){
						ArrayList<YunEnvirDevInfo> eList = new ArrayList<YunEnvirDevInfo>();
						for(int i= 0; i < nCount; i++){
							YunEnvirDevInfo envir = new YunEnvirDevInfo();
							byte[] temp = new byte[envir.getLength()];
							System.arraycopy(echo, temp.length*i+8, temp, 0, temp.length);
							envir.setJdType(temp[0]);
							envir.setIndex(temp[1]);
							envir.setIsUsed(temp[2]);
							envir.setIsTune(temp[3]);
							envir.setAddr(temp[4]);
							envir.setReserver1(temp[5]);
							envir.setReserver2(YunCtrlDataFuns.bytes2short(temp, 6));
							byte[] name = new byte[20];
							System.arraycopy(temp, 8, name, 0, name.length);
							envir.setName(name);
							eList.add(envir);
						}
						_callback.OnEhomeEnvirDev(sRet, nCount, eList);
						// Returning here gives the same true result that the break would reach.
						return true;
					}else{
						_callback.OnEhomeEnvirDev(sRet, nCount, null);
					}
				}
				break;
			case 0xB1:
				if(echo.length == 4){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					_callback.OnEhomeEnvirState(sRet, -1, null);
				}else if(echo.length >= 8){
					int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
					int nCount = YunCtrlDataFuns.bytes2int(echo, 4);
					if(nCount != 0){
						ArrayList<YunEnvirDevState> sList = new ArrayList<YunEnvirDevState>();
						for(int i= 0; i < nCount; i++){
							YunEnvirDevState state = new YunEnvirDevState();
							byte[] temp = new byte[state.getLength()];
							// Each environment state record is read as six 4-byte ints at offsets
							// 0 to 20, so its length must be at least 24.
							System.arraycopy(echo, temp.length*i+8, temp, 0, temp.length);
							state.setType(YunCtrlDataFuns.bytes2int(temp, 0));
							state.setIndex(YunCtrlDataFuns.bytes2int(temp, 4));
							state.setState1(YunCtrlDataFuns.bytes2int(temp, 8));
							state.setState2(YunCtrlDataFuns.bytes2int(temp, 12));
							state.setState3(YunCtrlDataFuns.bytes2int(temp, 16));
							state.setReserve(YunCtrlDataFuns.bytes2int(temp, 20));
							sList.add(state);
						}
						_callback.OnEhomeEnvirState(sRet, nCount, sList);
						return true;
					}else{
						_callback.OnEhomeEnvirState(sRet, nCount, null);
					}
				}
				break;
			// Handles the reply to the wrapped elevator request. A body of 10 bytes or fewer
			// reports result 1, and a body of 11 to 29 bytes produces no callback.
			case 0xC0:
				if(echo.length <= 10){
					_callback.OnEhomeElevatorCall(1);
				}else if(echo.length >= 30){
					// A nested header is read from body offsets 10 to 29, and its own body from
					// offset 30, bounded the same way as the outer one.
					YunTransDataHead mhead = new YunTransDataHead();
					mhead.setSystemType(YunCtrlDataFuns.bytes2int(echo, 10));
					mhead.setCmdType(YunCtrlDataFuns.bytes2int(echo, 14));
					mhead.setDirectFlag(YunCtrlDataFuns.bytes2int(echo, 18));
					mhead.setSeqPacket(YunCtrlDataFuns.bytes2int(echo, 22));
					mhead.setDataSize(YunCtrlDataFuns.bytes2int(echo, 26));
					if(mhead.getDirectFlag() == 0 && mhead.getDataSize() > 0){
						if(mhead.getDataSize() > echo.length - 30)
							return false;
						byte[] echo1 = new byte[mhead.getDataSize()];
						System.arraycopy(echo, 30, echo1, 0, mhead.getDataSize());
						// Only a nested command 0xC2, the one getEhomeElevatorCallBytes sends,
						// with at least 4 body bytes leads to a callback with its result int.
						if(mhead.getCmdType() == 0xC2 && echo1.length >= 4){
							int sRet = YunCtrlDataFuns.bytes2int(echo1, 0);
							_callback.OnEhomeElevatorCall(sRet);
						}
					}
				}
				break;
			}
			return true;
		}catch(Exception e){
			return false;
		}
	}
}
