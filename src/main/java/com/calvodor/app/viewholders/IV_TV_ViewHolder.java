/*
 * Holds an image view, a text view and alarmNoticePiont as public fields.
 */
package com.calvodor.app.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class IV_TV_ViewHolder {

	public ImageView imageView;
	public TextView textView;
	public ImageView alarmNoticePiont;
	
}
