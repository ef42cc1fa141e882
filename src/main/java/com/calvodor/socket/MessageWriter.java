package com.calvodor.socket;

import android.os.Process;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Sends queued SendData on a background thread in queue order.
 */
public class MessageWriter {
	private static final int MAX_TRY_SEND = 3; // 尝试发送次数
	private static final int TRY_SEND_INTERVAL = 40000; // 发送时间间隔
	/** The Thread that will be used to asynchronously write messages */
	private AsyncThread asyncWriter;
	/** The output stream used to send outgoing Messages */
	private DataOutputStream outputStream;
	/** Callback instance */
	private Callback callback;
	/** A true value means this object is done and should be disposed */
	private boolean finshed = false;
	private boolean isConnected = false;
	/** List that serves as a buffer of all the Messages to be sent to the server */
	private List<SendData> writeQueue;

	/**
	 * Main constructor
	 * 
	 * @param writeQueue
	 *            List that serves as a buffer of all the Messages to be sent to
	 *            the server
	 */
	public MessageWriter(List<SendData> writeQueue) {
		super();
		this.writeQueue = writeQueue;
	}

	public void setConnected(boolean isConnect) {
		isConnected = isConnect;
	}

	/**
	 * Replaces the current <code>outputStream</code> with the given one
	 * 
	 * @param outputStream
	 *            The new <code>outputStream</code> to use
	 * @throws IOException
	 *             Thrown if the given <code>outputStream</code> is null
	 */
	public void setOutputStream(DataOutputStream outputStream)
			throws IOException {
		if (outputStream == null) {
			throw new IOException();
		}
		// Wrapped again; writes go through the given stream to the socket.
		this.outputStream = new DataOutputStream(outputStream);
	}

	/**
	 * Returns the current <code>outputStream</code>
	 * 
	 * @return The current <code>outputStream</code>
	 * @throws IOException
	 *             Thrown if the <code>outputStream</code> is null
	 */
	public DataOutputStream getOutputStream() throws IOException {
		if (outputStream == null) {
			throw new IOException();
		}
		return outputStream;
	}

	/**
	 * Returns the <i>write</i> queue
	 * 
	 * @return The <i>write</i> queue
	 */
	public List<SendData> getWriteQueue() {
		return writeQueue;
	}

	/**
	 * Start up the writer so that messages can be sent.
	 */
	public void start() {
		// A running writer is interrupted before replacement, though its loop only ends when
		// shouldStop is set.
		if (asyncWriter != null) {
			asyncWriter.interrupt();
		}

		try {
			asyncWriter = new AsyncThread();
			asyncWriter.start();
		} catch (IllegalThreadStateException ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Sends an message to the server. The message is queued for delivery thus
	 * it is not sent immediately to the server but instead queued in the output
	 * queue. Once the Message is sent it can't be changed.
	 * 
	 * @param message
	 *            Message to send to the server.
	 */
	public MessageWriter writeMessageAsync(SendData message) {
		if (finshed) {
			return this;
		}

		// Restarts the sender when none is alive so queued messages still drain.
		if (asyncWriter == null || !asyncWriter.isAlive()) {
			try {
				asyncWriter = new AsyncThread();
				asyncWriter.start();
			} catch (java.lang.IllegalThreadStateException e) {
			}
		}
		// Add to the send message queue
		synchronized (writeQueue) {
			writeQueue.add(message);
			writeQueue.notify();
		}
		return this;
	}

	/**
	 * Shuts the message writer down gracefully.
	 */
	public void finish() {
		// After this, writeMessageAsync silently drops messages.
		finshed = true;
		if (asyncWriter != null) {
			asyncWriter.interrupt();
		}
	}

	/**
	 * Returns true if the writer is active and can send messages, otherwise
	 * false.
	 * 
	 * @return True if the writer is active and can send messages.
	 */
	public boolean isActive() {
		return outputStream != null;
	}

	/**
	 * Thread to send messages at of a Writer at a time. This prevents clients
	 * from blocking while waiting for messages to be sent.
	 */
	private class AsyncThread extends Thread {
		private boolean shouldStop = false;

		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			while (!shouldStop && !finshed) {
				if (!isConnected) {
					continue;
				}
				try {
					if ((outputStream == null)) {
						shouldStop = true;
					} else {
						synchronized (writeQueue) {
							if (writeQueue.size() == 0) {
								// Woken by the notify that follows each queued message.
								writeQueue.wait();
								continue;
							}
							// Removed before writing, so a message whose write fails is not put
							// back.
							SendData message = writeQueue.remove(0);
							if (message == null) {
								continue;
							}
							// Messages already marked successful are dropped without being sent.
							if (!message.isSuccessed) {
								message.sendTimestamp = System
										.currentTimeMillis();
								outputStream.write(message.data);								
								outputStream.flush();
								message.tryTimes++;
								Log.d("ubic","发送数据： " + message.toString());
							}

						}

					}
				} catch (InterruptedException e) {
					// finish() interrupts the wait.
					shouldStop = true;
				} catch (IOException e) {
					e.printStackTrace();
					// A write failure stops only this thread; onConnectFailed lets the owner
					// react.
					shouldStop = true;
					if (getCallback() != null) {
						getCallback().onConnectFailed();
					}
				}
			}
		}
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
}
