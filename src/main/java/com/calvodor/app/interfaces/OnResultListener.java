/*
 * Callback passing an int flag together with an untyped result object.
 */
package com.calvodor.app.interfaces;

public interface OnResultListener {
	public void onCall(int flag, Object obj);
}
