/*
 * Inflates a caller-supplied menu layout into a popup a third of the screen wide plus 20 pixels.
 * Two buttons pass a result code to the OnResultListener and close the popup; the complaint button
 * instead opens a TwoBtnDialogFrag and shows a toast when it answers 0, leaving the popup open.
 * The isHide flag shows or hides an ID-card button in the same layout.
 */
package com.calvodor.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.calvodor.R;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;

public class MyPopupWindow extends PopupWindow {

	private Button btn_passcard, btn_black, btn_complaint;
	private View mMenuView;
	/**
	 * Result codes passed as res to onCall, with an empty string as the object.
	 */
	public static final int RES_PASSCARD = 1;// 临时用户
	public static final int RES_BLACK = 3;// 黑名单

	@SuppressWarnings("deprecation")
	public MyPopupWindow(final Activity context, OnClickListener itemsOnClick, int resLayout, boolean isHide, final OnResultListener onResultListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		// resLayout must contain btn_passcard, btn_black, btn_complaint and btn_add_idcard, or a
		// lookup below returns null and the constructor throws.
		mMenuView = inflater.inflate(resLayout, null);
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		// Only w is used: on a 1080-pixel screen the popup is 1080/3+20=380 wide.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		btn_passcard = (Button) mMenuView.findViewById(R.id.btn_passcard);
		btn_passcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(onResultListener, RES_PASSCARD);
			}
		});
		btn_black = (Button) mMenuView.findViewById(R.id.btn_black);
		btn_black.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onResult(onResultListener, RES_BLACK);
			}
		});
		btn_complaint = (Button) mMenuView.findViewById(R.id.btn_complaint);
		btn_complaint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup stays open while this dialog shows; only res 0 leads to the toast.
				TwoBtnDialogFrag twoBtnDialog = new TwoBtnDialogFrag(context, R.mipmap.complain_bg, new OnResultListener() {
					@Override
					public void onCall(int res, Object o) {
						if (res == 0) {
							Tools.showToast(context, "已提交您的投诉");
						}
					}
				});
				twoBtnDialog.showDialog();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(w / 3 + 20);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.dialog_bg2));
		hideViews(isHide);
	}

	private void hideViews(boolean isHide) {
		if (isHide) {
			mMenuView.findViewById(R.id.btn_add_idcard).setVisibility(View.GONE);
		} else {
			mMenuView.findViewById(R.id.btn_add_idcard).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reports first, then dismisses, so the listener runs while the popup is still showing.
	 */
	private void onResult(OnResultListener onResultListener, int res) {
		onResultListener.onCall(res, "");
		dismiss();
	}
}
