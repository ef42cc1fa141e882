/*
 * Receives the Account after its state has been changed.
 */
package com.calvodor.socket;

public interface OnStatusChanged {

	void onStatusChanged(Account account);

}
