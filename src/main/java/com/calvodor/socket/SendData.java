/*
 * One outgoing message. The writer sends data as is, sets sendTimestamp and increments tryTimes,
 * and skips entries marked isSuccessed. Transient fields are left out of Java serialization.
 */
package com.calvodor.socket;

import java.io.Serializable;

public class SendData implements Serializable {
	public int protocolNo;
	public int messageId;
	public transient int clientCode;
	public transient int tryTimes = 0;
	public transient boolean isSuccessed = false;
	public transient long sendTimestamp = 0;
	public byte[] data;

	@Override
	public String toString() {
		return "SendData [tryTimes=" + tryTimes + ", messageId=" + messageId
				+ ", protocolNo=" + protocolNo + ", clientCode=" + clientCode
				+ ", isSuccessed=" + isSuccessed + ", sendTime="
				+ sendTimestamp + "]";
	}

}
