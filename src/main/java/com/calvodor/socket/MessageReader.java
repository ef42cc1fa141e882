package com.calvodor.socket;

import android.os.PowerManager;
import android.util.Log;

import com.calvodor.pack.ProtocolUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

/**
 * Parses one "UBIC"-framed packet per call and passes its body, the header left out, to the
 * callback.
 */
public class MessageReader {

	public short protocalVersion;
	public short headerSize;
	public int packetSize;
	public int messageType;
	public int messageSeq;

	private Callback mCallback;
	private DataInputStream is;
	private PowerManager.WakeLock wakeLock;
	/**
	 * Caps the body at 1 MiB; larger bodies are rejected before reading.
	 */
	private byte[] buffer = new byte[1024 * 1024];
	private ByteArrayOutputStream bytesBuffer = new ByteArrayOutputStream();
	private DataOutputStream dos = new DataOutputStream(bytesBuffer);

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public Callback getCallback() {
		return mCallback;
	}

	/**
	 * Replace the current input stream with the given one.
	 * 
	 * @param inputStream
	 *            The new input stream to use when reading messages.
	 * @throws IOException
	 */
	public void setInputStream(DataInputStream inputStream) throws IOException {
		if (inputStream == null) {
			throw new IOException();
		}
		this.is = inputStream;
	}

	public DataInputStream getInputStream() throws IOException {
		if (is == null) {
			throw new IOException();
		}
		return is;
	}

	public void readData(List<SendData> recvQueue) throws IOException {
		try {
			if (is == null) {
				return;
			}
			// Cleared per packet so the log never shows bytes of an earlier frame.
			bytesBuffer.reset();
			while (true) {
				/**
				 * 循环读找到U B I C
				 */
				int u = is.read();
				if (u < 0) {
					// The peer closed the stream: without this the search would spin on -1.
					throw new java.io.EOFException("stream closed");
				}
				// Bytes before the marker are dropped; a mismatch restarts the search at the next
				// byte, so a marker whose first byte overlaps a failed partial match can be
				// skipped.
				if (u != 'U') {
					continue;
				}
				int b = is.read();
				if (b != 'B') {
					continue;
				}
				int i = is.read();
				if (i != 'I') {
					continue;
				}
				int c = is.read();
				if (c != 'C') {
					continue;
				}
				if ((u == 'U') && (b == 'B') && (i == 'I') && (c == 'C')) {
					break;
				}
			}
			// 消息起始标记 "UBIC"
			dos.writeInt(1430407491);

			packetSize = is.readInt();
			dos.writeInt(packetSize);

			headerSize = is.readShort();
			dos.writeShort(headerSize);

			protocalVersion = is.readShort();
			dos.writeShort(protocalVersion);

			messageType = is.readInt();
			dos.writeInt(messageType);

			messageSeq = is.readInt();
			dos.writeInt(messageSeq);


			// packetSize counts the header, so the body is the remainder; e.g. packetSize 100 with
			// headerSize 20 reads 80 body bytes.
			int bodySize = packetSize - headerSize;
			if (bodySize < 0 || bodySize > buffer.length) {
				throw new IOException("invalid packet size: " + packetSize
						+ ", header size: " + headerSize);
			}

			is.readFully(buffer, 0, bodySize);
			dos.write(buffer , 0, bodySize);

			
			
			byte[] resultData = this.bytesBuffer.toByteArray();
			Log.d("ubi", "response:" +  ProtocolUtil.bytesToHexString(resultData));
			
			
			if(getCallback() != null) {
				// The parsers (ResponseFactory) read the body only, from offset 0.
				getCallback().onRecvData(Arrays.copyOf(buffer, bodySize), messageSeq, messageType);
			}
		} catch (SocketTimeoutException e) {
			throw new IOException("read socket timeout", e);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new IOException("xml parser mishandled ArrayIndexOufOfBounds", e);
		} catch (StringIndexOutOfBoundsException e) {
			throw new IOException("xml parser mishandled StringIndexOufOfBounds", e);
		} catch (NullPointerException e) {
			throw new IOException("xml parser mishandled NullPointerException", e);
		} catch (IndexOutOfBoundsException e) {
			throw new IOException("xml parser mishandled IndexOutOfBound", e);
		}
	}
}
