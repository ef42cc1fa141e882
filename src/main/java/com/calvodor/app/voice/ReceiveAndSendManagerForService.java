/*
 * Manages one shared static UDP socket on local port 6000 for exchanging command packets. Start
 * closes any earlier socket and stores the listener. It then opens the socket on a background
 * thread and launches a receive loop, which filters packets by marker and target address and
 * passes each accepted one to the listener as a CommandData. Send writes each packet over the same
 * socket on its own short thread, so Start has to run first. Close shuts the socket, which also
 * ends the receive loop, and then clears StartVoice's connected flag.
 */
package com.calvodor.app.voice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vallavel.sdk.CommandData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Receive与Send管理类
 */

public class ReceiveAndSendManagerForService {

    private static ResultListener resultListener;
    static DatagramSocket datagramSocket = null;
    static Handler handler;
    /**
     * Local address used by the receive filter: a packet is kept when its target bytes equal this
     * pair, or when both are 0xff.
     */
    public static byte SubnetID = (byte) 0xfe;
    public static byte DeviceID = (byte) 0x64;


    /**
     * 发送数据
     */
    public static void Send(final CommandDataForService sendDatas) {

        // Each call starts a new thread. Any failure, including a socket that Start has not opened
        // yet, is silently dropped.
        new Thread(new Runnable() {
            public void run() {
                DatagramPacket sendPacket = new DatagramPacket(sendDatas.GetSendBytes(), sendDatas.GetSendBytes().length, sendDatas.InetAddress, sendDatas.Port);
                try {
                    datagramSocket.send(sendPacket);

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * 关闭线程及SOCKET连接
     */
    public static void Close() {
        try {
            if (datagramSocket != null) {
                datagramSocket.close();
                datagramSocket = null;
            }
            // Waits 500 ms before clearing the flag; if interrupted, the flag is left unchanged.
            Thread.sleep(500);
            StartVoice.getInstance().isConnect=false;
        } catch (InterruptedException e) {
        }
    }

    public static void Start(final ResultListener mListener) {
        Log.i("startVoiceConnect", "startVoiceConnect");
        if (datagramSocket != null) {
            Log.i("closeOldVoiceConnect", "closeOldVoiceConnect");
            datagramSocket.close();
            datagramSocket = null;
        }
        if (resultListener != null) {
            resultListener = null;
        }
        resultListener = mListener;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // If opening the socket fails, the field stays null and no receive thread is
                    // started.
                    datagramSocket = new DatagramSocket(6000);
                    datagramSocket.setBroadcast(true);
                    datagramSocket.setReceiveBufferSize(20480);
                    datagramSocket.setReuseAddress(true);

                } catch (Exception e) {
                    datagramSocket = null;
                    return;
                }

                new myReceiveThread().start();

            }
        }).start();

    }

    static class myReceiveThread extends Thread {
        public void run() {
            // Runs while the static socket field is non-null. Once Close shuts the socket, receive
            // throws, the exception is printed, and the loop ends when it sees the field is null.
            while (datagramSocket != null) {
                try {
                    byte[] receiveBytes = new byte[512];
                    DatagramPacket dataPacket = new DatagramPacket(receiveBytes, receiveBytes.length);
                    datagramSocket.receive(dataPacket);
                    // Expects the marker "HDLMIRACLE" at bytes 4–13; any other packet is skipped.
                    String s = new String(receiveBytes, 4, 10);
                    if (!"HDLMIRACLE".equals(s))
                        continue;
                    int fenlei = (receiveBytes[17]) & 0xff; //得到源子网号
                    int deviceid = (receiveBytes[18]) & 0xff; //得到源设备号
                    byte getSubnetID = receiveBytes[23]; //得到目标子网号
                    byte getDeviceID = receiveBytes[24]; //得到目标设备号
                    Log.i("targetDeviceID", getDeviceID + "");
                    // Packets for other addresses are dropped without reaching the listener.
                    if ((getSubnetID == SubnetID && getDeviceID == DeviceID) || (getSubnetID == (byte) 0xff && getDeviceID == (byte) 0xff)) {

                        // The command is big-endian from bytes 21 and 22; for example, 0x00 and
                        // 0x31 give 49.
                        int i = ((receiveBytes[21]) & 0xff) * 256 + ((receiveBytes[22]) & 0xff);
                        // Byte 16 minus 11 is the payload length starting at byte 25; for example,
                        // 15 gives 4 bytes at 25 to 28. A negative length or one running past the
                        // received packet skips it.
                        int dislen = ((receiveBytes[16]) & 0xff) - 11;
                        if (dislen < 0 || 25 + dislen > dataPacket.getLength())
                            continue;
                        byte[] bs = new byte[dislen];
                        System.arraycopy(receiveBytes, 25, bs, 0, dislen);

                        if (resultListener != null) {
                            Message msg = new Message();
                            msg.what = i;
                            CommandData sendDatas = new CommandData();
                            sendDatas.SourceSubnetID = fenlei;
                            sendDatas.SourceDeviceID = deviceid;
                            sendDatas.DesSubnetID = getSubnetID;
                            sendDatas.DesDeviceID = getDeviceID;
                            sendDatas.Command = i;
                            sendDatas.AddBytes = bs;
                            sendDatas.InetAddress = dataPacket.getAddress();
                            sendDatas.Port = dataPacket.getPort();
                            resultListener.resultData(sendDatas);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public interface ResultListener {
        void resultData(CommandData sendDatas);
    }

}
