/*
 * Runs UDP exchange with LAN devices on port 7089 using three threads over one shared
 * DatagramSocket. A send* call stores the caller's callback in a field and hands the packet to the
 * send thread. The receive thread puts each incoming datagram and its sender address into a
 * lock-guarded slot. The distribute thread polls that slot every 10 ms, checks the header, and
 * routes the reply by command code to the Ehome, alarm or gateway parser with the stored callback.
 * start_Comm must run before any send*, because those methods call the send thread directly.
 */
package com.smarthome.yunctrl.sdk.service;

import android.util.Log;

import com.smarthome.yunctrl.sdk.AbstractYunCtrlCallbackProxy;
import com.smarthome.yunctrl.sdk.entity.YunTransDataHead;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataConst;
import com.smarthome.yunctrl.sdk.pub.YunCtrlDataFuns;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 局域网发送udp服务
 * 
 */
public class LanCtrlCommService {

	private static final String TAG = "LanCtrlCommService";
	/** 定义发送接收的启动状态 **/
	public static int mState = 0;

	/** 定义发送接收线程 **/
	private ReceiveThread mReceiveThread;
	private SendThread mSendThread;
	private DistributeThread mDistributeThread;
	/** 定义发送接收包 **/
	private final int bufSize = 1024;
	/**
	 * Used both as the local bind port and as the destination port for every send*.
	 */
	private final int hostPort = 7089;
	/**
	 * One socket shared by the send and receive threads. The first constructor to find it null
	 * binds it, and either thread's cancel closes it and sets it back to null.
	 */
	private DatagramSocket local = null;
	/**
	 * Guards echoData and echoIP between the receive and distribute threads.
	 */
	private Lock lock = new ReentrantLock();

	// 响应数据和IP
	private byte[] echoData = null;
	private String echoIP = "";
	/**
	 * One callback per subsystem: a newer send* replaces the callback that every later reply of
	 * that subsystem will reach.
	 */
	private AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp alarmCallback;
	private AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp ehomeCallback;
	private AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp gatewayCallback;

	/** 启动接发线程 **/

	public synchronized boolean start_Comm() {
		boolean flag = true;
		try {
			if (mSendThread != null) {
				mSendThread.cancel();
				mSendThread = null;
			}
			if (mReceiveThread != null) {
				mReceiveThread.cancel();
				mReceiveThread = null;
			}
			if (mDistributeThread != null) {
				mDistributeThread.cancel();
				mDistributeThread = null;
			}

			mSendThread = new SendThread();
			mSendThread.start();
			mReceiveThread = new ReceiveThread();
			mReceiveThread.start();
			mDistributeThread = new DistributeThread();
			mDistributeThread.start();
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	/** 停止接发线程 **/
	public synchronized boolean stop_Comm() {
		boolean flag = true;
		try {
			if (mSendThread != null) {
				mSendThread.cancel();
				mSendThread = null;
			}
			if (mReceiveThread != null) {
				mReceiveThread.cancel();
				mReceiveThread = null;
			}

			if (mDistributeThread != null) {
				mDistributeThread.cancel();
				mDistributeThread = null;
			}
		} catch (Exception ex) {
			flag = false;
		}
		return flag;
	}

	/** 安防合约 **/

	public void sendAlarm(byte[] out, String sendIP, AbstractYunCtrlCallbackProxy.YunCtrlAlarmCallbackImp _callback) {
		this.alarmCallback = _callback;
		// Throws NullPointerException if start_Comm has not run, because mSendThread is then null.
		mSendThread.write(out, sendIP, hostPort);
	}

	/** Ehome合约 **/

	public void sendEhome(byte[] out, String sendIP, AbstractYunCtrlCallbackProxy.YunCtrlEhomeCallbackImp _callback) {
		this.ehomeCallback = _callback;
		mSendThread.write(out, sendIP, hostPort);
	}

	/** Gateway合约 **/

	public void sendGateway(byte[] out, String sendIP, AbstractYunCtrlCallbackProxy.YunCtrlGatewayCallbackImp _callback) {
		this.gatewayCallback = _callback;
		mSendThread.write(out, sendIP, hostPort);

	}

	/** udp发包线程类 **/
	private class SendThread extends Thread {
		/**
		 * Holds a single pending packet. A write made before the thread takes it replaces it, so
		 * at most one packet waits.
		 */
		private DatagramPacket cPacket;
		private InetAddress remoteIP = null;
		private Boolean isSendStop = false;

		/** 构造函数 **/
		public SendThread() {
			Log.d(TAG, "Create send");
			try {
				if (local == null) {
					local = new DatagramSocket(hostPort);
				}
			} catch (Exception e) {
				Log.e(TAG, "Send sockets not created", e);
			}
		}

		/** 线程运行 **/
		public void run() {
			Log.d(TAG, "Begin SendThread");
			try {
				// The pending packet is taken and cleared under the thread's monitor, so a write
				// arriving between the read and the clear is not wiped. Each send is followed by a
				// 100 ms wait, which caps output at ten packets a second.
				while (!isSendStop) {
					DatagramPacket p;
					synchronized (this) {
						p = cPacket;
						cPacket = null;
					}
					if (p != null) {
						// If a cancel has closed the shared socket or set it to null, this throws
						// and the thread ends through the catch.
						local.send(p);
						Thread.sleep(100); // 100ms发一个包
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "SendThread stopped", e);
			}
		}

		/** 写入数据 **/
		public void write(byte[] buffer, String sendIP, int sendPort) {
			try {
				// The address is resolved on the calling thread, so a host name may block on DNS.
				// A failure is only logged and the packet is dropped.
				remoteIP = InetAddress.getByName(sendIP);
				DatagramPacket p = new DatagramPacket(buffer, buffer.length, remoteIP, sendPort);
				synchronized (this) {
					cPacket = p;
				}
			} catch (Exception e) {
				Log.e(TAG, "Exception during write", e);
			}
		}

		/** 停止线程 **/
		public void cancel() {
			try {
				// Closing here also ends the receive thread's socket, since both threads use the
				// same instance.
				isSendStop = true;
				if (local != null) {
					local.close();
					local = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "close() of send socket failed", e);
			}
		}
	}

	/** udp收包线程类 **/
	private class ReceiveThread extends Thread {
		private DatagramPacket sPacket;
		private Boolean isRevStop = false;

		public ReceiveThread() {
			Log.d(TAG, "Create receive");
			try {
				if (local == null) {
					local = new DatagramSocket(hostPort);
				}
			} catch (Exception e) {
				Log.e(TAG, "Receive sockets not created", e);
			}
		}

		public void run() {
			Log.d(TAG, "Begin ReceiveThread");
			try {
				while (!isRevStop) {
					// A new buffer is made for each datagram so the array handed to the distribute
					// thread is not overwritten by the next receive.
					byte[] revBuf = new byte[bufSize];
					sPacket = new DatagramPacket(revBuf, revBuf.length);
					local.receive(sPacket);
					// getData returns the whole 1024-byte buffer, not just the bytes received; the
					// distributor relies on the header's length field to trim it.
					byte[] rev = sPacket.getData();

					/** 存放响应数据 **/
					lock.lock();// 上锁
					echoData = rev;
					echoIP = sPacket.getAddress().getHostAddress();
					Log.d("Receive from:", sPacket.getAddress().getHostAddress());
					lock.unlock();// 释放锁
				}
			} catch (Exception e) {
			}
		}

		/** 停止线程 **/
		public void cancel() {
			try {
				isRevStop = true;
				if (local != null) {
					local.close();
					local = null;
				}
			} catch (Exception e) {
				Log.e(TAG, "close() of receive socket failed", e);
			}
		}
	}

	/** 分发线程类 **/
	private class DistributeThread extends Thread {
		private Boolean isDistributeStop = false;
		/**
		 * Local copies taken from the shared slot, so parsing runs outside the lock.
		 */
		private byte[] data = null;
		private String ip = "";

		private YunTransDataHead head;
		private YunCtrlAlarmService alarm;
		private YunCtrlEhomeService ehome;
		private YunCtrlGatewayService gateway;

		/** 构造函数 **/
		public DistributeThread() {
			Log.d(TAG, "Create Distribute");
			try {
				head = new YunTransDataHead();
				alarm = new YunCtrlAlarmService();
				ehome = new YunCtrlEhomeService();
				gateway = new YunCtrlGatewayService();

			} catch (Exception e) {
				Log.e(TAG, "DistributeThread not created", e);
			}
		}

		/** 线程运行 **/
		public void run() {
			Log.d(TAG, "Begin Distribute Thread");
			try {
				while (!isDistributeStop) {
					// The slot is taken and cleared under the lock so each datagram is dispatched
					// at most once.
					lock.lock();
					try {
						data = echoData;
						ip = echoIP;
						echoData = null;
						echoIP = "";
					} finally {
						lock.unlock();
					}
					if (data != null) {

						// 解析
						int sys = YunCtrlDataFuns.bytes2int(data, 0);
						int cmd = YunCtrlDataFuns.bytes2int(data, 4);
						int direct = YunCtrlDataFuns.bytes2int(data, 8);
						int len = YunCtrlDataFuns.bytes2int(data, 16);

						// Accepts only gateway-system replies whose length fits the buffer.
						// Example: with the 1024-byte buffer and head.getLength() of 20, len 5
						// passes and temp becomes the first 25 bytes; a negative len or one above
						// 1004 is skipped.
						if (sys == YunCtrlDataConst.Ssc_Type_Gateway && direct == YunCtrlDataConst.Df_Type_Echo
								&& len >= 0 && len <= data.length - head.getLength()) {
							byte[] temp = new byte[head.getLength() + len];
							System.arraycopy(data, 0, temp, 0, head.getLength() + len);
							Log.d("===========", "应答数据长度=" + temp.length);
							// Routes by command code to a parser, passing the callback stored by
							// the most recent matching send*. Codes outside these groups are
							// dropped.
							switch (cmd) {
							// Ehome系列
							case YunCtrlDataConst.Cmd_Ehome_Open:
							case YunCtrlDataConst.Cmd_Ehome_Close:
							case YunCtrlDataConst.Cmd_Ehome_Scene:
							case YunCtrlDataConst.Cmd_Ehome_ConfigSet:
							case YunCtrlDataConst.Cmd_Ehome_ConfigSync:
							case YunCtrlDataConst.Cmd_Ehome_State:
							case YunCtrlDataConst.Cmd_Ehome_Mode:
							case YunCtrlDataConst.Cmd_Ehome_IRLearn:
							case YunCtrlDataConst.Cmd_Ehome_IRState:
							case YunCtrlDataConst.Cmd_Ehome_EnvirDev:
							case YunCtrlDataConst.Cmd_Ehome_EnvirState:
								ehome.getEhomeAnalysis(ehomeCallback, temp);
								break;
							// 安防系列
							case YunCtrlDataConst.Cmd_Alarm_Bf:
							case YunCtrlDataConst.Cmd_Alarm_Cf:
							case YunCtrlDataConst.Cmd_Alarm_Jf:
							case YunCtrlDataConst.Cmd_Alarm_State:
							case YunCtrlDataConst.Cmd_Alarm_Clean:
							case YunCtrlDataConst.Cmd_Alarm_Record:
								alarm.getAlarmAnalysis(alarmCallback, temp);
								break;
							// 网关系列
							case YunCtrlDataConst.Cmd_Gateway_IndoorBind:
							case YunCtrlDataConst.Cmd_Gateway_IndoorInfo:
							case YunCtrlDataConst.Cmd_Gateway_QueryDevIP:
							case YunCtrlDataConst.Cmd_Gateway_DevMonitor:
							case YunCtrlDataConst.Cmd_Gateway_Reboot:
								gateway.getGatewayAnalysis(gatewayCallback, temp);
								break;
							// Only these two codes also pass the sender's IP, which was taken from
							// the datagram along with the data.
							case YunCtrlDataConst.Cmd_GateWay_GatewayScan:
							case YunCtrlDataConst.Cmd_GateWay_SetSerialNo:
								gateway.getGatewayAnalysis1(gatewayCallback, temp, ip);
								break;
							default:
								break;
							}

						}
					}

					// The loop sleeps on every pass, including after a dispatch. Replies arriving
					// within one interval replace each other in the single slot.
					Thread.sleep(10); // 10ms轮询一次

				}
			} catch (Exception e) {
			}

		}

		/** 停止线程 **/
		public void cancel() {
			try {
				// Only sets the flag: the thread exits at its next loop check, within about 10 ms,
				// and leaves the socket untouched.
				isDistributeStop = true;
			} catch (Exception e) {
				Log.e(TAG, "close() of Distribute Thread failed", e);
			}
		}
	}

}
