/*
 * Callbacks that report received packets, connection results and send failures.
 */
package com.calvodor.socket;

public interface Callback  {

	void onRecvData(byte[] result, int seq, int type);
	
	void onConnectSuccessed();
	void onConnectFailed();
	void onSendFailed(int messageID);
	
}
