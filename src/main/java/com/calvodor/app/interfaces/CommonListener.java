/*
 * One-method callback that hands an untyped value back to the caller.
 */
package com.calvodor.app.interfaces;

public interface CommonListener {
	public void onCall(Object obj);
}
