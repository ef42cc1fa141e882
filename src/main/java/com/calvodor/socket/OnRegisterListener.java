/*
 * Listener for the start, success and failure of a registration.
 */
package com.calvodor.socket;

public interface OnRegisterListener {

	void onRegisterSuccessed(String accesId, String smsNo, String num);

	void onRegisterFailed(int code);
	void onRegisterStart();

}
