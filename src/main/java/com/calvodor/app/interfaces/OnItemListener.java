/*
 * One-method callback; DoorFragment gets the picked popup index as an Integer.
 */
package com.calvodor.app.interfaces;

public interface OnItemListener {
	public void call(Object obj);
}
