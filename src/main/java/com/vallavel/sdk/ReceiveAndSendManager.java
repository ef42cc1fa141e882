/*
 * Shares one static UDP socket on port 6000 between a fire-and-forget sender and a background loop
 * that passes matching packets to an Android Handler. Start must come first: it stores the
 * handler, then on a new thread opens the socket and launches myReceiveThread. Send and the loop
 * both use that static socket. Close nulls the socket, which ends the loop once its blocking
 * receive throws. Each incoming packet is checked for length, a ten-byte marker and its target
 * address, then unpacked into a CommandData message whose what field is the command number.
 */
package com.vallavel.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.net.DatagramPacket;

public class ReceiveAndSendManager {
	/**
	 * Set by Start before the socket thread launches; while it is null, packets are still parsed
	 * but then dropped.
	 */
	static Handler handler;

	static java.net.DatagramSocket datagramSocket = null;
    /**
     * Local subnet and device address; a packet is accepted only when its target equals this pair
     * or the broadcast pair 0xFF/0xFF.
     */
    public static byte SubnetID = (byte) 0xFE;
    public static byte DeviceID = (byte) 100;


    /**
     * Each call starts its own thread. Any exception is swallowed, including the one from a null
     * socket before Start has finished, so the caller never sees a failure.
     */
    public static void Send(final CommandData sendDatas) {
    	   new Thread(new Runnable() {
				@Override
				public void run() {
					DatagramPacket datagramPacket = new DatagramPacket(sendDatas.GetSendBytes(),sendDatas.GetSendBytes().length, sendDatas.InetAddress,sendDatas.Port);
					try {
						datagramSocket.send(datagramPacket);
					} catch (Exception e) {
					}
				}
 		}).start();
    }
    
    public static void Close() {    	
    	try{   
	    	if (datagramSocket != null) {	    		
	    		datagramSocket.close();
	    		datagramSocket = null;
	    	}
	    	// Waits half a second even when no socket was open; an interrupt only cuts the wait
	    	// short.
	    	Thread.sleep(500);
    	}
    	catch(InterruptedException ie) {
    	}
    }
    
    public static void Start(Handler handler) {
    	final Handler finalhandler = handler;
    	// A repeated Start while a socket exists returns at once and keeps the earlier handler.
    	if ((datagramSocket != null)) {
    		return;
    	}
    	
    	// 在新线程中创建DatagramSocket对象
    	ReceiveAndSendManager.handler = finalhandler;
    	new Thread(new Runnable() {
			public void run() {
			    try {
			    	// 创建一个DatagramSocket对象，并指定监听的端口号
			        datagramSocket = new java.net.DatagramSocket(6000);
			        datagramSocket.setBroadcast(true);
			        datagramSocket.setReceiveBufferSize(20480);
			        datagramSocket.setReuseAddress(true);
			    }
			    catch(Exception ex) {
			    	// On failure the socket stays null and no receive thread starts, so later
			    	// sends fail silently.
			    	datagramSocket = null;
			    	return;
			    }
			    // 启动接收线程
	            
			    new myReceiveThread().start();
			}
       }).start();
               
    }
    
    static class myReceiveThread extends Thread {
        public void run() {
        	byte[] receiveBytes;
        	byte sourceSubnetID;         // 源子网号
        	byte sourceDeviceID;         // 源设备号
        	byte targetSubnetID;         // 目标子网号
        	byte targetDeviceID;         // 目标设备号
        	int Command;                 // 命令
        	byte[] addBytes;             // 附加数据
        	int addDataLenght;           // 附加数据的长度
        	
            // 不断接收UDP数据包
            while (datagramSocket != null) {  
	        	try { 
		                // 创建一个DatagramPacket对象，用于接收数据
	        		receiveBytes = new byte[512];       		
		            DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
		            // 接收数据报
		            datagramSocket.receive(dataPacket);   
		            
		            // Offsets up to 24 are read below, so a packet needs at least 25 bytes to be
		            // parsed.
		            if (dataPacket.getLength() < 25)
		            	continue;
		            
		            //判断是否是HDL协议的数据
		            if(!("HDLMIRACLE").equals(new String(receiveBytes,4,10)))
		            	continue;
		            
		            // Header layout as read here: length byte at 16, source subnet and device at
		            // 17-18, command at 21-22, target subnet and device at 23-24, payload from 25.
		            sourceSubnetID = (byte) (receiveBytes[17]&0xff);
		            sourceDeviceID = (byte) (receiveBytes[18]&0xff);
		            targetSubnetID = receiveBytes[23];
		            targetDeviceID = receiveBytes[24];
		            Log.i("targetDeviceID",targetDeviceID+"");
		            // 只处理本子网设备和 广播命令的数据包
		            if((targetSubnetID == SubnetID && targetDeviceID == DeviceID) ||
		               (targetSubnetID == (byte)0xFF && targetDeviceID == (byte)0xFF))  {            	
		            	
		                // The command is big-endian over bytes 21-22; for example, 0x01 0x31 gives
		                // 256 + 49 = 305.
		                Command = (receiveBytes[21] & 0xff) * 256 + (receiveBytes[22] & 0xff); // 根据需要可以做处理
		                // Byte 16 counts 11 bytes beyond the payload, so a value of 15 means a
		                // 4-byte payload. A negative length, or one that runs past the received
		                // data, drops the packet.
		                addDataLenght = (receiveBytes[16] & 0xff) - 11;
		                if (addDataLenght < 0 || 25 + addDataLenght > dataPacket.getLength())
		                	continue;
		                addBytes = new byte[addDataLenght];
		                System.arraycopy(receiveBytes, 25, addBytes, 0, addDataLenght);

		                if(handler != null) {
		                	Message msg = new Message();
		                	msg.what = Command;
			                CommandData sendDatas = new CommandData();
			                // Source addresses are masked back to unsigned 0-255 ints.
			                sendDatas.SourceSubnetID = ((int) sourceSubnetID)&0xFF;
			                sendDatas.SourceDeviceID = ((int) sourceDeviceID)&0xFF;
			                sendDatas.DesSubnetID = targetSubnetID;
			                sendDatas.DesDeviceID = targetDeviceID;
			                sendDatas.Command = Command;
			                sendDatas.AddBytes = addBytes;
			                // Records where the packet came from alongside the decoded fields.
			                sendDatas.InetAddress = dataPacket.getAddress();
			                sendDatas.Port = dataPacket.getPort();
		                	msg.obj = sendDatas;
		                	handler.sendMessage(msg);
	                	}
		            }
		        }catch (Exception ex) {
                }
            }
        }
    }
   
}
