/*
 * Draws a row of indicator dots into the cycleImg LinearLayout and highlights one of them.
 * setPoints builds one ImageView per item, using the first drawable for the selected dot and the
 * second for the rest. showCurPoint later moves the highlight. Both depend on fragSize matching
 * the number of children setPoints created.
 */
package com.calvodor.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvodor.R;

public class CyclePonits {

	private Thread cycleThread;
	private LinearLayout cyclePointsLayout;
	private int fragSize = 0;
	private int point1;
	private int point2;
	public CyclePonits(Context context, View contentView,int size,int drawableId1,int drawableId2) {
		 this.fragSize = size;
		 this.point1 = drawableId1;
		 this.point2 = drawableId2;
		 // With no content view, the context must be an Activity, because it is cast to find
		 // cycleImg in the activity's window.
		 if(contentView==null){
			 cyclePointsLayout = (LinearLayout) ((Activity)context).findViewById(R.id.cycleImg);
		 }else{
			 cyclePointsLayout = (LinearLayout) contentView.findViewById(R.id.cycleImg);
		 }
		 setPoints(context, fragSize);
	}
	public void setPoints(Context context,int size){
		 this.fragSize = size;
		 cyclePointsLayout.removeAllViews();
		//创建小点,默认选中第一个
		for (int i = 0; i < fragSize; i++) {
			ImageView image = new ImageView(context);
			image.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			image.setPadding(5, 0, 5, 0);
			// A new set always starts with dot 0 highlighted: size 3 gives selected, plain, plain.
			if (i == 0) {
				image.setImageResource(point1);
			} else {
				image.setImageResource(point2);
			}
			cyclePointsLayout.addView(image);
		}
		
	}
	
	public LinearLayout getCyclePointsLayout() {
		return cyclePointsLayout;
	}
	public void showCurPoint(int position){
		if (cyclePointsLayout == null)
			return;
		// A position outside 0 to fragSize-1 leaves every dot plain. If fragSize exceeds the
		// layout's child count, getChildAt returns null and the call on it fails.
		for (int i = 0; i < fragSize; i++) {
			if (i == position) {
				((ImageView) cyclePointsLayout.getChildAt(i))
						.setImageResource(point1);
			} else {
				((ImageView) cyclePointsLayout.getChildAt(i))
						.setImageResource(point2);
			}
		}
	}
	
	
}
