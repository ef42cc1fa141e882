/*
 * A small two-row popup used either as a revoke/delete menu or, in mode, as an add-device and
 * scene-settings menu. Both rows share one click listener that builds a Map, hands it to the
 * OnItemListener set through setListener, and dismisses. Outside mode, setListener must run before
 * the first tap, since the type it stores picks both the label and the map contents.
 */
package com.calvodor.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.HashMap;
import java.util.Map;

public class RevokePopupWindow extends PopupWindow {

	/**
	 * Type codes: REVOKE_CODE selects the revoke label and payload, and any other type selects
	 * delete.
	 */
	public static String REVOKE_CODE = "1";
	public static String DELETE_CODE = "2";
	private TextView textView,textTow;
	private Context context;
	private String type;
	private OnItemListener itemListener;
	private int itemPosition;
	private boolean isMode;

	/**
	 * In mode the labels are fixed at construction, so only the listener and position change;
	 * outside mode type must be non-null, since equals is called on it.
	 */
	public void setListener(OnItemListener itemListener, int itemPosition, String type) {
		this.itemListener = itemListener;
		this.itemPosition = itemPosition;
		if (!isMode) {
			this.type = type;
			if (type.equals(REVOKE_CODE)) {
				textView.setText("撤销");
			} else {
				textView.setText("删除");
			}
		}

	}

	public RevokePopupWindow(Context context, boolean isMode) {
		super();
		this.context = context;
		this.isMode = isMode;
		initPP();

	}

	private void initPP() {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_revoke, null);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.transparent));
		this.setContentView(view);
		textView = (TextView) view.findViewById(R.id.text_one);
		textTow = (TextView) view.findViewById(R.id.text_tow);
		textView.setOnClickListener(listener);
		textTow.setOnClickListener(listener);
		
		// Mode shows the second row and relabels both; otherwise text_tow keeps the visibility
		// popup_revoke gives it.
		if (isMode) {
			textTow.setVisibility(View.VISIBLE);
			textView.setText("添加设备");
			textTow.setText("场景设置");
			view.findViewById(R.id.layout).setBackgroundResource(R.mipmap.app_popup_gray);
		}
		
	}
	private OnClickListener listener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_one:// 撤回or添加设备
				Map<String, Object> map = new HashMap<>();
				// The mode payload holds only an Integer type 1, while other payloads hold a
				// String type code, a label and the position, so the "type" key carries a
				// different class in each case.
				if (isMode) {
					map.put("type", 1);
				} else {
					if (type.equals(REVOKE_CODE)) {
						map.put("type", REVOKE_CODE);
						map.put("text", "撤回");
					} else {
						map.put("type", DELETE_CODE);
						map.put("text", "删除");
					}
					map.put("position", itemPosition);
				}
				if (itemListener != null)
					itemListener.call(map);
				dismiss();
				break;
			case R.id.text_tow://场景设置
				Map<String, Object> mapScene = new HashMap<>();
				// Integer 2 marks scene settings; no position is sent.
				mapScene.put("type", 2);
				if (itemListener != null)
					itemListener.call(mapScene);
				dismiss();
				break;
			default:
				break;
			}
		}
	};
}
