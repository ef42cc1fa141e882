/*
 * Keeps one keepalive TCP connection to a fixed host and port and reports its state through the
 * Account and a status listener. run() closes any earlier socket and calls connect(). connect()
 * opens the socket and starts a MessageWriter thread that drains the shared request queue. It then
 * blocks the calling thread, reading one packet per readData call until the destroy flag is set or
 * a read fails. sendData only queues a message and wakes the writer, and every exit from connect()
 * ends in disconnect(false).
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

public class KeepaliveSocketConnection implements Runnable {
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
	private OnStatusChanged statusListener = null;
	protected Account mAccount;

	public KeepaliveSocketConnection(Account account, Context context,
			String host, int port, int timeout) {
		mContext = context;
		mAccount = account;
		// Created once per instance, so messages queued before or between connections wait here
		// for the next writer; the writer waits on this list's monitor.
		requestQueue = Collections.synchronizedList(new ArrayList<SendData>());
		cnmger = (ConnectivityManager) mContext.getApplicationContext()
				.getSystemService(context.CONNECTIVITY_SERVICE);
		mHost = host;
		mPort = port;
		mTimeout = timeout;
	}

	/**
	 * The account state is written only when a listener is set, so without one the Account keeps
	 * its old state.
	 */
	protected void changeStatus(Account.State nextStatus) {
		if (statusListener != null) {
			mAccount.setStatus(nextStatus);
			statusListener.onStatusChanged(mAccount);
		}
	}
	
	public void setOnStatusChangedListener(OnStatusChanged listener) {
		statusListener = listener;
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
			changeStatus(Account.State.CONNECTING);

			mSocket = null;
			mSocket = new Socket();
			mSocket.setKeepAlive(true);
			mSocket.setSendBufferSize(BUFFER_SIZE);
			mSocket.setReceiveBufferSize(BUFFER_SIZE);
			// Waits at most mTimeout milliseconds, and zero waits without limit; a refused or
			// timed-out connect throws IOException into the catch below.
			mSocket.connect(new InetSocketAddress(mHost, mPort), mTimeout);
			isConnected = true;

			messageReader = new MessageReader();
			messageWriter = new MessageWriter(requestQueue);

			messageWriter.setOutputStream(new DataOutputStream(mSocket
					.getOutputStream()));
			// The callback is handed over only here, so a later setCallback does not reach this
			// reader and writer.
			messageWriter.setCallback(callback);
			messageWriter.setConnected(true);
			messageWriter.start();

			messageReader.setInputStream(new DataInputStream(mSocket
					.getInputStream()));
			messageReader.setCallback(callback);
			
			changeStatus(Account.State.ONLINE);
			Log.d("KeepaliveSocketConnection", "Account changeStatus(Account.State.ONLINE)");

			if (getCallback() != null) {
				getCallback().onConnectSuccessed();
			}

			// The loop ends on disconnect, or when readData throws on end of stream, a timeout or
			// a bad packet size.
			while (!isDestroy()) {
				messageReader.readData(requestQueue);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (getCallback() != null) {
				getCallback().onConnectFailed();
			}
			changeStatus(Account.State.OFFLINE);
			Log.d("KeepaliveSocketConnection", "Account changeStatus(Account.State.OFFLINE)");
		} finally {
			this.disconnect(false);
		}

	}

	@Override
	public void run() {
		
		// Cleared so the read loop in connect() can run again after an earlier disconnect.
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
	 * The message stays queued until a writer is running; notify wakes a writer blocked on an
	 * empty queue.
	 */
	public synchronized void sendData(SendData sd) throws IOException {
		synchronized (requestQueue) {
			requestQueue.add(sd);
			requestQueue.notify();
		}
	}

	/**
	 * Immediate mode closes only the socket, on the caller's thread, and leaves the writer alone;
	 * otherwise a new thread stops the writer and closes the socket.
	 */
	public void disconnect(final boolean immediately) {
		isDestroy = true;
		isConnected = false;
		try {
			if (immediately) {
				if (mSocket != null) {
					mSocket.close();
					mSocket = null;
				}
				return;
			}
			// Copied so the thread closes this connection's socket even if connect() replaces the
			// fields; mSocket is cleared only if it still holds that socket.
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
			Log.d("KeepaliveSocketConnection", "io exception during disconnect");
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
