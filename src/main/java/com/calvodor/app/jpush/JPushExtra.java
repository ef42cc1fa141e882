/*
 * Plain holder for two string extras of a push message, read and written through getters and
 * setters.
 */
package com.calvodor.app.jpush;

public class JPushExtra {
	private String android_key1;
	private String m_id;

	public String getAndroid_key1() {
		return android_key1;
	}

	public void setAndroid_key1(String android_key1) {
		this.android_key1 = android_key1;
	}

	public String getM_id() {
		return m_id;
	}

	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
}
