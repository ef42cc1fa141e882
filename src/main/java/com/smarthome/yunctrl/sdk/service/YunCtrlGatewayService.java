/*
 * Builds binary request packets for a gateway and decodes its replies into callback calls. Each
 * request method fills a YunTransDataHead with system type 3, a command code, direction flag 1,
 * the caller's sequence number and the payload length. getHeadBytes then serialises that header,
 * and the method appends a fixed-size payload. getGatewayAnalysis and getGatewayAnalysis1 do the
 * reverse: they parse the same five-int header, accept only packets with direction flag 0 and a
 * non-empty payload, and dispatch on the command code. The class holds no state, so any method can
 * be called in any order.
 */
package com.smarthome.yunctrl.sdk.service;

import com.smarthome.yunctrl.sdk.AbstractYunCtrlCallbackProxy;
import com.smarthome.yunctrl.sdk.entity.YunTkQkDevNo;
import com.smarthome.yunctrl.sdk.entity.YunTransDataHead;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class YunCtrlGatewayService {
	
	/**
	 * Writes the five header fields in a fixed order (system type, command, direction, sequence,
	 * payload size), which the parsers read back at offsets 0, 4, 8, 12 and 16. Returns null if
	 * the stream write throws.
	 */
	private byte[] getHeadBytes(YunTransDataHead head)
	{
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.write(YunCtrlDataFuns.intToByte(head.getSystemType()));
			dos.write(YunCtrlDataFuns.intToByte(head.getCmdType()));
			dos.write(YunCtrlDataFuns.intToByte(head.getDirectFlag()));
			dos.write(YunCtrlDataFuns.intToByte(head.getSeqPacket()));
			dos.write(YunCtrlDataFuns.intToByte(head.getDataSize()));
			return baos.toByteArray();
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The payload is the dotted IP converted to an int in bytes 0–3 and uid in bytes 4–7. With the
	 * 20-byte header the whole packet is 28 bytes.
	 */
	public byte[] getGatewayIndoorBindBytes(int _seqPacket,String nIP,int uid)
	{ 
		int nAddr = YunCtrlDataFuns.ipToInt(nIP);
		
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(97);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(8);
		
		byte[] t  = getHeadBytes(head);   
		// The payload array is sized from the header's dataSize, so the declared size and the
		// bytes actually sent always match.
		byte[] p = new byte[head.getDataSize()];
		
		System.arraycopy(YunCtrlDataFuns.intToByte(nAddr),0,p,0 ,4 );
		System.arraycopy(YunCtrlDataFuns.intToByte(uid),0,p,4 ,4 );
		 
		
		byte[] data = new byte[t.length + p.length]; 
		System.arraycopy(t, 0, data, 0, t.length); 
		System.arraycopy(p, 0, data, t.length, p.length);  
		return  data;
	}
	/**
	 * A header-only query with dataSize 0. The copy into a new array returns a separate array of
	 * the same header bytes.
	 */
	public byte[] getGatewayIndoorInfoBytes(int _seqPacket)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(98);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(0);
		
		byte[] t  = getHeadBytes(head);   
		byte[] data = new byte[t.length]; 
		System.arraycopy(t, 0, data, 0, t.length); 
		return  data;
	}
	public byte[] getGatewayTKQKNoBytes(int _seqPacket,int nType)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(99);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(1);
		
		byte[] t  = getHeadBytes(head);   
		byte[] p = new byte[head.getDataSize()];
		// The cast keeps only the low 8 bits of nType, so values above 255 wrap.
		p[0] = (byte) nType;
		 
		
		byte[] data = new byte[t.length + p.length]; 
		System.arraycopy(t, 0, data, 0, t.length); 
		System.arraycopy(p, 0, data, t.length, p.length);  
		return  data;
	}
	public byte[] getGatewayDevMonitorBytes(int _seqPacket,int nType,int nIndex)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(100);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(2);
		
		byte[] t  = getHeadBytes(head);   
		byte[] p = new byte[head.getDataSize()];
		
		// Both values are truncated to one byte each, giving a 2-byte payload.
		p[0] = (byte) nType;
		p[1] = (byte) nIndex;
		 
		
		byte[] data = new byte[t.length + p.length]; 
		System.arraycopy(t, 0, data, 0, t.length); 
		System.arraycopy(p, 0, data, t.length, p.length);  
		return  data;
	}
	/**
	 * Same header-only layout as the info query, differing only in command code 160.
	 */
	public byte[] getGatewayRebootBytes(int _seqPacket)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(160);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(0);
		
		byte[] t  = getHeadBytes(head);   
		byte[] data = new byte[t.length]; 
		System.arraycopy(t, 0, data, 0, t.length); 
		return  data;
	}
	
	
	/**
	 * Command 240 produces the scan request whose replies are decoded by getGatewayAnalysis1, not
	 * getGatewayAnalysis.
	 */
	public byte[] getGatewayScanBytes(int _seqPacket)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(240);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		head.setDataSize(0);
		
		byte[] t  = getHeadBytes(head);   
		
		
		byte[] data = new byte[t.length];
		 
		System.arraycopy(t, 0, data, 0, t.length); 
		
		return  data;
	}
	
	public byte[] getGatewaySetSerialNoBytes(int _seqPacket,int devId,String serialNo)
	{ 
		YunTransDataHead head = new YunTransDataHead();
		head.setSystemType(3);
		head.setCmdType(241);
		head.setDirectFlag(1);
		head.setSeqPacket(_seqPacket);
		// The 36-byte payload is devId in bytes 0–3 followed by a 32-byte serial area starting at
		// byte 4. Any bytes the serial does not fill stay zero.
		head.setDataSize(36);
		
		byte[] serial = YunCtrlDataFuns.StringToByte(serialNo);
		
		byte[] t  = getHeadBytes(head);   
		byte[] p = new byte[head.getDataSize()];
		
		System.arraycopy(YunCtrlDataFuns.intToByte(devId),0,p,0 ,4);
		System.arraycopy(serial,0,p,4,serial.length);
		
		byte[] data = new byte[t.length + p.length];
		 
		System.arraycopy(t, 0, data, 0, t.length); 
		System.arraycopy(p, 0, data, t.length, p.length);  
		return  data;
	}
	
	/**
	 * Returns false for packets of 20 bytes or fewer, for request-direction packets, for an empty
	 * or oversized payload, and for any exception, including one thrown inside a callback. Unknown
	 * command codes, and payload lengths that match no branch (for example 6 bytes for command
	 * 97), still return true without calling back.
	 */
	public boolean getGatewayAnalysis(AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp _callback,byte[] data)
	{
		try{
				// 20-byte header: five ints
				if(data.length <= 20) {
					return false;
				}
				
				YunTransDataHead head = new YunTransDataHead();
				head.setSystemType(YunCtrlDataFuns.bytes2int(data, 0));
				head.setCmdType(YunCtrlDataFuns.bytes2int(data, 4));
				head.setDirectFlag(YunCtrlDataFuns.bytes2int(data, 8));
				head.setSeqPacket(YunCtrlDataFuns.bytes2int(data, 12));
				head.setDataSize(YunCtrlDataFuns.bytes2int(data, 16));
				
				// Sequence number and system type are decoded but not checked, so any reply
				// direction packet is dispatched on its command code alone.
				if(head.getDirectFlag() == 0 && head.getDataSize() > 0)
				{
					// Guards the copy below, e.g. dataSize 8 with only 26 bytes received (6 after
					// the header) returns false.
					if(head.getDataSize() > data.length - 20) {
						return false;
					}
					byte[] echo = new byte[head.getDataSize()];
					System.arraycopy(data, 20, echo, 0, head.getDataSize());
					switch (head.getCmdType())
					{
					case  97:
						// A 4-byte reply carries only a result code, so -1 is passed as the bind
						// value.
						if(echo.length == 4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int sBind = -1;
							_callback.OnGatewayIndoorBind(sRet, sBind);
							
						}else if(echo.length>=8){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int sBind = YunCtrlDataFuns.bytes2int(echo, 4);
							_callback.OnGatewayIndoorBind(sRet, sBind);
						}
						break;
					case  98:
							// A 4-byte reply reports just the result, so an empty IP and -1 for
							// code and state are passed.
							if(echo.length == 4){
								int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
								String ip = "";
								int code = -1;
								int state = -1;
								_callback.OnGatewayIndoorInfo(sRet, ip,code,state);
								
							}else if(echo.length>=16){
								int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
								
								int addr = YunCtrlDataFuns.bytes2int(echo, 4);
								String ip = YunCtrlDataFuns.intToIP(addr);
								int code = YunCtrlDataFuns.bytes2int(echo, 8);
								int state = YunCtrlDataFuns.bytes2int(echo, 12);
								_callback.OnGatewayIndoorInfo(sRet, ip,code,state);
							}
						break;
					case  99:
						if(echo.length == 4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int nCount = -1;
							_callback.OnGatewayTKQKNo(sRet, nCount,null);
							
						}else if(echo.length>=8){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int nCount = YunCtrlDataFuns.bytes2int(echo, 4);
							
							// A count of zero is reported with a null list rather than an empty
							// one.
							if(nCount==0)
							{
								_callback.OnGatewayTKQKNo(sRet, nCount,null);
							}
							else
							{
								ArrayList<YunTkQkDevNo> dList = new ArrayList<YunTkQkDevNo>();
								// Each record is dev.getLength() bytes, laid out back to back
								// after the 8-byte result and count. Record i starts at 8 +
								// length*i. If nCount claims more records than the payload holds,
								// arraycopy throws and the method returns false. A negative count
								// skips the loop and passes an empty list.
								for (int i=0;i<nCount;i++)
								{
									YunTkQkDevNo dev = new YunTkQkDevNo();
									
									
									byte[] temp = new byte[dev.getLength()];
									System.arraycopy(echo,8+(temp.length*i),temp,0,temp.length);
									
									dev.setType(temp[0]);		
									dev.setResver(temp[1]);	
									// Record layout: type at byte 0, reserved at 1, a short area
									// number at 2, two int device numbers at 4 and 8, and an index
									// at 12.
									dev.setAreaNo(YunCtrlDataFuns.bytes2short(temp, 2)); 
									dev.setDeviceNo1(YunCtrlDataFuns.bytes2int(temp, 4));
									dev.setDeviceNo2(YunCtrlDataFuns.bytes2int(temp, 8));
									dev.setIndex(temp[12]); 
									dList.add(dev);
								} 
								_callback.OnGatewayTKQKNo(sRet, nCount,dList);
							}
						}
						break;
					case  100:
						if(echo.length>=4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							_callback.OnGatewayDevMonitor(sRet); 
						}
						break;
					case  160:
						if(echo.length>=4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							_callback.OnGatewayReboot(sRet); 
						}
						break;
					case  241:
						if(echo.length>=4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							 
							_callback.OnGatewaySetSerialNo(sRet);
						}
						break;
					default:
						break;
					}
				}else{
					return false;
				}
				return true; 
		}catch(Exception e){
			return false;
		}
	}
	
	/**
	 * Same header checks and false/true rules as getGatewayAnalysis, but only commands 240 and 241
	 * are dispatched. The caller-supplied ip is passed through to the scan callback unchanged.
	 */
	public boolean getGatewayAnalysis1(AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp _callback,byte[] data,String ip)
	{
		try{
				if(data.length <= 20) {
					return false;
				}
				
				YunTransDataHead head = new YunTransDataHead();
				head.setSystemType(YunCtrlDataFuns.bytes2int(data, 0));
				head.setCmdType(YunCtrlDataFuns.bytes2int(data, 4));
				head.setDirectFlag(YunCtrlDataFuns.bytes2int(data, 8));
				head.setSeqPacket(YunCtrlDataFuns.bytes2int(data, 12));
				head.setDataSize(YunCtrlDataFuns.bytes2int(data, 16));
				
				if(head.getDirectFlag() == 0 && head.getDataSize() > 0)
				{
					if(head.getDataSize() > data.length - 20) {
						return false;
					}
					byte[] echo = new byte[head.getDataSize()];
					System.arraycopy(data, 20, echo, 0, head.getDataSize());
					switch (head.getCmdType())
					{
					case  240:
						if(echo.length == 4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int devId = -1;
							String serialNo = "";
							_callback.OnGatewayScan(sRet, devId, serialNo,ip);
						}else if(echo.length >= 40 ){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							int devId = YunCtrlDataFuns.bytes2int(echo, 4);
							String serialNo = YunCtrlDataFuns.byteToString(echo, 8);
							_callback.OnGatewayScan(sRet, devId, serialNo,ip);
						}
						break;
					case  241:
						if(echo.length>=4){
							int sRet = YunCtrlDataFuns.bytes2int(echo, 0);
							 
							_callback.OnGatewaySetSerialNo(sRet);
						}
						break;
					default:
						break;
					}
				}else{
					return false;
				}
				return true; 
		}catch(Exception e){
			return false;
		}
	}
}
