/*
 * Keeps one keepalive TCP connection to a fixed host and port, without account status reporting.
 * run() closes any earlier socket and calls connect(). connect() starts a MessageWriter thread
 * over the shared request queue and then reads packets on the calling thread until disconnect or a
 * read error. Each exit from connect() goes through disconnect(false).
 */
package com.calvodor.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SocketConnection implements Runnable {
	private static final int BUFFER_SIZE = 8192;
	private static final int MAX_TRY_SEND = 0; // 重发次数
	private static final int TRY_SEND_INTERVAL = 40000; // 发送失败的重发时间间隔
	private boolean isDestroy = false;
	private boolean isConnected = false;
	private String mHost;
	private int mPort;
	private int mTimeout;
	private Socket mSocket;
	private Callback callback;
	private MessageReader messageReader;
	private MessageWriter messageWriter;
	private List<SendData> requestQueue;
	private Context mContext;
	private ConnectivityManager cnmger = null;

	private boolean isAutoReconnect = false;

	public SocketConnection(Context context, String host, int port, int timeout) {
		mContext = context;
		// Lives as long as the instance, so queued messages survive a reconnect and go out through
		// the next writer.
		requestQueue = Collections.synchronizedList(new ArrayList<SendData>());
		cnmger = (ConnectivityManager) mContext.getApplicationContext()
				.getSystemService(context.CONNECTIVITY_SERVICE);
		mHost = host;
		mPort = port;
		mTimeout = timeout;
	}

	private boolean isNetWorkConnected() {
		NetworkInfo info = cnmger.getActiveNetworkInfo();
		if (info != null) {
			return info.isConnected();
		}
		return false;
	}

	public void connect() {
		try {
			mSocket = null;
			mSocket = new Socket();
			mSocket.setKeepAlive(true);
			mSocket.setSendBufferSize(BUFFER_SIZE);
			mSocket.setReceiveBufferSize(BUFFER_SIZE);
			// A connect that fails or takes longer than mTimeout milliseconds throws IOException,
			// which the catch below reports.
			mSocket
					.connect(new InetSocketAddress(mHost, mPort), mTimeout);
			isConnected = true;

			messageReader = new MessageReader();
			messageWriter = new MessageWriter(requestQueue);

			messageWriter.setOutputStream(new DataOutputStream(mSocket
					.getOutputStream()));
			// The callback is passed over only at connect time; setting it later does not reach
			// this reader and writer.
			messageWriter.setCallback(callback);
			messageWriter.setConnected(true);
			messageWriter.start();

			messageReader.setInputStream(new DataInputStream(mSocket
					.getInputStream()));
			messageReader.setCallback(callback);

			// Each readData call consumes one framed packet; an exception from it leaves the loop.
			while (!isDestroy()) {
				messageReader.readData(requestQueue);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getCallback() != null) {
				getCallback().onConnectFailed();
			}
		} finally {
			this.disconnect(false);
		}

	}

	@Override
	public void run() {
		// Reset so a rerun can read again after an earlier disconnect set the flag.
		isDestroy = false;
		// 重新连接前先关掉旧的连接
		try {
			if (null != mSocket) {
				mSocket.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		connect();
	}

	/**
	 * The message is only queued; notify wakes the writer if it is waiting on an empty queue.
	 */
	public synchronized void sendData(SendData sd) throws IOException {
		synchronized (requestQueue) {
			requestQueue.add(sd);
			requestQueue.notify();
		}
	}

	public void disconnect(final boolean immediately) {
		isDestroy = true;
		isConnected = false;
		try {
			// This path closes the socket on the caller's thread and does not finish the writer.
			if (immediately) {
				if (mSocket != null) {
					mSocket.close();
					mSocket = null;
				}
				return;
			}
			// Captured so the background close works on this connection even if connect() runs
			// again and replaces the fields.
			final MessageWriter writer = messageWriter;
			final Socket socket = mSocket;
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (writer != null) {
						writer.setConnected(false);
						writer.finish();
					}
					try {
						if (socket != null) {
							socket.close();
							if (mSocket == socket) {
								mSocket = null;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("coomix", "io exception during disconnect");
		}
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public boolean isConnected() {
		return isConnected;
	}

	public boolean isDestroy() {
		return isDestroy;
	}

	public boolean isAutoReconnect() {
		return isAutoReconnect;
	}

	public void setAutoReconnect(boolean isAutoReconnect) {
		this.isAutoReconnect = isAutoReconnect;
	}
}
