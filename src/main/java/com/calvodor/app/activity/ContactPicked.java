/*
 * Declares two callbacks: one takes a picked contact's number, name and photo, the other takes no
 * arguments.
 */
package com.calvodor.app.activity;

import android.net.Uri;

interface ContactPicked {
	void setAddresGoToDialerAndCall(String number, String name,
			Uri photo);
	void goToDialer();
}
