/*
 * A popup that lists three fixed housing-estate names with the remembered choice checked, writes
 * the picked name into the given title TextView and closes itself. The choice lives in the static
 * isSelectP, so each new instance opens with the last pick checked and sets the title to it while
 * being built.
 */
package com.calvodor.app.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.household.fragment.HouseingEstateAdapter;

/**
 * 所在小区popWindow
 */
public class HoursingEstatePopWindow extends PopupWindow {

	private TextView title;
	private Context context;
	/**
	 * Index of the chosen estate, shared by all instances; it must stay within 0..2 because it
	 * indexes the three-element arrays built in initListView.
	 */
	public static int isSelectP=0;
	public HoursingEstatePopWindow(Context context,TextView title){
		this.context=context;
		this.title=title;
		initPopWindow();
	}
	
	private void initPopWindow() {
		// Fixed width of 350 pixels; the height follows the list content.
		this.setWidth(350);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Together with focusable, lets a touch outside the window close it.
		setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.test_dialog));
		this.setContentView(initListView());
	}
	
	private ListView initListView() {
		final String[] houseingEstateNames = {"大冲城市花园", "圣拿威空中花园", "坪洲水上花园" };
		boolean[] isChecks={false,false,false};
		// Only the remembered index is flagged; the adapter receives these flags next to the
		// names.
		isChecks[isSelectP]=true;
		ListView listView = new ListView(context);
		HouseingEstateAdapter adapter = new HouseingEstateAdapter(context,houseingEstateNames, isChecks);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		
		//当选中某一房子后，改变标题，并隐藏当前窗口
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				title.setText((CharSequence)parent.getItemAtPosition(position));
				isSelectP=position;
				HoursingEstatePopWindow.this.dismiss();
			}
		});
		// Sets the title as soon as the list is built, before the popup is shown, by reading the
		// remembered name back from the adapter just attached.
		title.setText((CharSequence)listView.getItemAtPosition(isSelectP));
		return listView;
	}
}
