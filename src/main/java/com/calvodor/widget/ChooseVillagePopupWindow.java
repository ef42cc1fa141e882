/*
 * Shows a full-width bottom popup that lists the caller's maps by their "name" key, with a cancel
 * text and a content view that closes the popup on touch. The caller can ask for one extra row at
 * the end. Row clicks go straight to the caller's OnItemClickListener, which reads the chosen map
 * by its position in the list.
 */
package com.calvodor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calvodor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseVillagePopupWindow extends PopupWindow {
	
	private View mMenuView;
	private ListView listView;
	private TextView tvCancel;
	private Activity context;
	private SimpleAdapter simpleAdapter;
	
	public ChooseVillagePopupWindow(Activity context,AdapterView.OnItemClickListener itemsOnClick,List<Map<String,String>> data2,
			boolean isShowAllVillage){
		super();
		
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popup_choosevillage, null);
		listView = (ListView) mMenuView.findViewById(R.id.listview);
		tvCancel = (TextView) mMenuView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The extra row is added to the caller's own list, not a copy. Building two popups from
		// the same list therefore adds the row twice. It always goes last, so its position equals
		// the original size: three villages put it at position 3. A null or empty list gets no
		// extra row.
		if (data2 != null && data2.size() > 0 && isShowAllVillage) {
			Map<String,String> map = new HashMap<String,String>();
			map.put("name", "全部小区");
			data2.add(map);
		}
		simpleAdapter = new SimpleAdapter(context, data2,	
				R.layout.item_popup_list,	
		        new String[] {"name"}, 	//与下面数组元素要一一对应
		        new int[] {R.id.tv_name}); 
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(itemsOnClick);
		//设置弹出窗体的View
		this.setContentView(mMenuView);
		//设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		this.setFocusable(true);
		//设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		//实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		//设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		//mMenuView添加OnTouchListener监听,手指抬起时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			
			// Every finger lift that reaches this listener closes the popup, wherever it lands.
			// Returning true consumes the whole gesture, so no other listener handles it.
			public boolean onTouch(View v, MotionEvent event) {
				
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					// The isShowing check stops a second dismiss on a popup that is already
					// closed.
					if(isShowing()){
						dismiss();
					}
				}				
				return true;
			}
		});

	}
}
