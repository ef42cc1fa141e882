/*
 * Opens a TimePickerDialog whose shown fields are chosen from a date pattern string, preselected
 * to the current time. Each pattern token found adds one bit to the type mask. Changes are
 * forwarded to the caller's listener, and any exception the listener throws is dropped.
 */
package com.telbetia.common_view.dialog;

import android.content.Context;

import com.telbetia.common_view.TimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class ShowTimePickDialog {
	/**
	 * mType must be non-null, because contains is called on it directly. For example, "yyyy-MM-dd
	 * HH:mm" gives 2+4+8+16+32 = 62.
	 */
	public void showTimePickDialog(Context context, String mType, TimePickerDialog.OnTimeChangedListener listener){
		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// bit flags: 2 year, 4 month, 8 day, 16 hour, 32 minute, 64 second
		int type = 0;
		if(mType.contains("yyyy")){
			type += 2;
		}
		// contains is case-sensitive, so month "MM" and minute "mm" are told apart. A pattern
		// containing only "mm" does not set the month bit.
		if(mType.contains("MM")){
			type += 4;
		}
		if(mType.contains("dd")){
			type += 8;
		}
		if(mType.contains("HH") || mType.contains("hh")){
			type += 16;
		}
		if(mType.contains("mm")){
			type += 32;
		}
		if(mType.contains("ss")){
			type += 64;
		}
		TimePickerDialog dialog = new TimePickerDialog(context,type);
		dialog.setOnTimeChangedListener(new TimePickerDialog.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(String timeMessage, String timePattern) {
				// Catches and discards anything thrown by the caller's listener, so it does not
				// propagate out of the picker's callback.
				try{
					if(listener != null){
						listener.onTimeChanged(timeMessage,timePattern);
					}
				}catch (Exception e){
				}
			}
		});
		// Calendar.MONTH counts from zero, hence the +1. HOUR_OF_DAY gives 0 to 23 whichever hour
		// token the pattern used.
		dialog.setSelect(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				calendar.get(Calendar.SECOND));
		dialog.show();
	}

}
