/*
 * Builds a popup whose content is a list chosen by a kind constant: the int constructor fills
 * plain menus and settings lists, while the TextView constructor fills an estate picker tied to a
 * title. Screen width is read once in the constructor, and each kind sets the window width as a
 * fraction of it. Rows either show a toast, report a Map or a position to the OnItemListener given
 * through setListener, or just close the window. The picker and the settings lists read the estate
 * names from NewMainActivity, and the picker writes the chosen index back there only for
 * TITLEHOUSESELECT.
 */
package com.calvodor.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.household.fragment.HouseingEstateAdapter;
import com.calvodor.app.interfaces.OnItemListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 带有条目的popwindow,动态填充条目
 *
 */
public class ItemsPPWindow extends PopupWindow {
	
	private Context context;
	private int screenWidth;
	private int screenHeight;
	private OnItemListener itemListener;
	/**
	 * Caller's list index, sent back in the revoke map; only setListener sets it, so it stays 0
	 * otherwise.
	 */
	private int itemPosition;
	/**
	 * Shown in the detail-setting toasts; only the int constructor sets it.
	 */
	private int sipAccount;
	/**
	 * Number of checked estate rows in a settings list, not counting the "all" row; when it falls
	 * to zero the "all" row is checked again. Both settings lists use this one field, but a window
	 * builds only one of them.
	 */
	private int trueCount;
	
	/**
	 * Must run before a row is tapped for results to reach a listener; without it the tap handlers
	 * skip the callback.
	 */
	public void setListener(OnItemListener itemListener, int itemPosition) {
		this.itemListener = itemListener;
		this.itemPosition = itemPosition;
	}

	/**
	 * Kind codes: the int constructor handles 0, 1, 2, 3, 4, 7 and 8, the TextView constructor
	 * handles 5 and 6, and any other value leaves the window with no content view.
	 */
	public final static int SENDPASSCARD = 0,
							GETPASSCARD = 1,
							SENDPASSCARD_SETING = 2,
							SENDPASSCAR_DETAILSETING = 3,
							COMMUNITUSITUATION = 4,//社区动态-设置
							TITLEHOUSESELECT = 5,//选择小区
							SENDCARD_HOUSESELECT = 6,
							INTERESTTRIBE_SETING = 7,//兴趣部落设置
							DEVICE_SETING = 8;//设备设置
	
	public ItemsPPWindow(Context context,int sipAccount,int position) {
		super();
		this.context = context;
		this.sipAccount = sipAccount;
		// The context is cast to Activity to read the display size, so any other context type
		// throws ClassCastException here.
		this.screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		showItems(position);
	}
	/**
	 * 该构造方法用于标题为列表的规范，给窗口位置设定给TextView提供参照
	 * @param context
	 * @param title 标题
	 * @param kind 类型
	 */
	public ItemsPPWindow(Context context, TextView title,int kind) {
		super();
		this.context = context;
		this.screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		showItems(title,kind);
	}
	/**
	 * Shared setup run before each kind; the setWidth call that follows in showItems replaces the
	 * WRAP_CONTENT width set here.
	 */
	private void initPP() {
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.test_dialog));
	}
	/**
	 * 不带有标题,动态生成listView
	 */
	private void showItems(int position) {
		initPP();
		// Example on a 1080-pixel-wide screen: the pass-card menus get 360, the two pass-card
		// setting kinds and devices get (int)(1080/5.7)=189, and the community and tribe settings
		// get (int)(1080/2.2)=490.
		switch (position) {
		case SENDPASSCARD:
			this.setWidth(screenWidth / 3);
			this.setContentView(initsendPCSeting(position));
			break;

		case GETPASSCARD:
			this.setWidth(screenWidth / 3);
			this.setContentView(initsendPCSeting(position));
			break;
		case SENDPASSCARD_SETING:
			this.setWidth((int) (screenWidth/5.7));
			this.setContentView(initPassCardSeting());
			break;
		case SENDPASSCAR_DETAILSETING:
			this.setWidth((int) (screenWidth/5.7));
			this.setContentView(initSendPassCardDetailSeting());
			break;
		case COMMUNITUSITUATION:
			this.setWidth((int) (screenWidth/2.2));
			this.setContentView(initCommunitySituationSeting());
			break;
		case INTERESTTRIBE_SETING:
			this.setWidth((int) (screenWidth/2.2));
			this.setContentView(InitInterestTribeSeting());
			break;
		case DEVICE_SETING:
			this.setWidth((int) (screenWidth/5.7));
			this.setContentView(getDeviceListView());
			break;
		default:
			break;
		}
	}

	/**
	 * 带有标题,动态生成listView
	 */
	private void showItems(TextView title,int kind) {
		initPP();
		// On a 1080-pixel screen TITLEHOUSESELECT is 540 wide and SENDCARD_HOUSESELECT is
		// (int)(1080/1.5)=720.
		switch (kind) {
		case TITLEHOUSESELECT:
			this.setWidth(screenWidth / 2);
			this.setContentView(getTitleListView(title,kind));
			break;
		case SENDCARD_HOUSESELECT:
			this.setWidth((int) (screenWidth/1.5));
			this.setContentView(getTitleListView(title,kind));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by the sent and received pass-card menus; popKind, captured at build time, picks
	 * which toast a tap shows.
	 */
	private ListView initsendPCSeting(final int popKind) {
		final String[] items={"搜索","清空过期的"};
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.onlytext, items));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				switch (popKind) {
				case SENDPASSCARD:
					Log.i("========>>>>",popKind+":"+items[position]);
					if(position==0){
						Toast.makeText(context, "对发出的通行证进行搜索", Toast.LENGTH_SHORT).show();
					}else if(position==1){
						Toast.makeText(context, "删除发出的已过期的通行证进", Toast.LENGTH_SHORT).show();
					}
					break;
				case GETPASSCARD:
					Log.i("========>>>>",popKind+":"+items[position]);
					if(position==0){
						Toast.makeText(context, "对收到的通行证进行搜索", Toast.LENGTH_SHORT).show();
					}else if(position==1){
						Toast.makeText(context, "删除收到的已过期的通行证进", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
				// Closes after every tap, even for a popKind with no case.
				dismiss();
			}
		});
		return listView;
	}
	
	private ListView initPassCardSeting() {
		final String[] items = { "撤回" };
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.onlytext, items));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Map<String, Object> map=new HashMap<>();
				map.put("type", "1");
				map.put("text", "撤回");
				// The caller's index from setListener, not the tapped row.
				map.put("position", itemPosition);
				if(itemListener!=null)
				itemListener.call(map);
				ItemsPPWindow.this.dismiss();
			}
		});
		return listView;
	}
	/**
	 * “修改”“撤回”等在详情界面的处理
	 * @return
	 */
	private ListView initSendPassCardDetailSeting() {
		// Taps only show a toast naming sipAccount; no listener is called.
		final String[] items = { "修改", "撤回" };
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.onlytext,items));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(position==0){
					Toast.makeText(context, "修改发送给sipAccount="+sipAccount+"的通行证", Toast.LENGTH_SHORT).show();
				}else if(position==1){
					Toast.makeText(context, "撤回发送给sipAccount="+sipAccount+"的通行证", Toast.LENGTH_SHORT).show();
				}
				dismiss();
			}
		});
		return listView;
	}
	/**
	 * 社区动态  设置    范围与筛选单选按钮
	 * @return
	 */
	private ListView initCommunitySituationSeting() {
		// Names are read once at build time; the copy below does not follow later changes to that
		// array.
		final String[] housingInfos=NewMainActivity.houseingEstateNames;
		final String[] titles={"范围","筛选"};
		ArrayList<String[]> contents = new ArrayList<>();
		String[] contents1={"全部","活动","帖子"};
		String[] contents2={"全部小区"};
		int strLen1=contents2.length;
		int strLen2=housingInfos.length;
		// Group 1 becomes "all estates" followed by every estate name: with three estates,
		// contents2 grows from length 1 to 4 and the names fill indexes 1..3.
		contents2=Arrays.copyOf(contents2, strLen1+strLen2);
		System.arraycopy(housingInfos, 0, contents2, strLen1, strLen2);
		System.out.println(Arrays.toString(contents2));
		contents.add(contents1);
		contents.add(contents2);
		ExpandableListView expandableListView = new ExpandableListView(context);
		//隐藏组指示图标
		expandableListView.setGroupIndicator(null);
		expandableListView.setPadding(20, 35, 10, 30);
		// contents holds one child array per title, in the same order.
		expandableListView.setAdapter(new ComunitySituationAdapter(context, titles, contents));
		//对父列表条目默认全部展开
		for (int i = 0; i < titles.length; i++) {
			expandableListView.expandGroup(i);
		}
		//让组不能收起
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//返回true时点击将不会打开和关闭父项
				return true;
			}
		});
		//对子列表条目进行单选管理
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Log.i("====>>>>>>>>>>", groupPosition+"----"+childPosition);
				// Group 0's rows are read by view index with its header counted, so its children
				// sit at 1..3; this only holds while the list is at its top, since getChildAt
				// counts visible views only. Group 1's rows are found by setRowChecked.
				if(groupPosition==0){
					if(childPosition==0){
						((RadioButton)parent.getChildAt(1).findViewById(R.id.radioButton1)).setChecked(true);
						((RadioButton)parent.getChildAt(2).findViewById(R.id.radioButton1)).setChecked(false);
						((RadioButton)parent.getChildAt(3).findViewById(R.id.radioButton1)).setChecked(false);
					}else if(childPosition==1){
						((RadioButton)parent.getChildAt(1).findViewById(R.id.radioButton1)).setChecked(false);
						((RadioButton)parent.getChildAt(2).findViewById(R.id.radioButton1)).setChecked(true);
						((RadioButton)parent.getChildAt(3).findViewById(R.id.radioButton1)).setChecked(false);
					}else if(childPosition==2){
						((RadioButton)parent.getChildAt(1).findViewById(R.id.radioButton1)).setChecked(false);
						((RadioButton)parent.getChildAt(2).findViewById(R.id.radioButton1)).setChecked(false);
						((RadioButton)parent.getChildAt(3).findViewById(R.id.radioButton1)).setChecked(true);
					}
				}else if(groupPosition==1){
					// Tapping "all" while unchecked clears every estate row (children
					// 1..housingInfos.length) and resets the count; tapping it while checked does
					// nothing, so it can only be cleared by picking an estate.
					if(childPosition==0){
						if(!((RadioButton)v.findViewById(R.id.radioButton1)).isChecked()){
							((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(true);
							for (int i = 1; i <= housingInfos.length; i++) {
								setRowChecked(parent, groupPosition, i, false);
							}
							trueCount=0;
						}
					}else{
						// An estate tap always unchecks "all", then toggles the tapped row.
						// Example: with two estates checked (trueCount 2), unchecking one gives 1,
						// unchecking the other gives 0 and "all" is checked again.
						setRowChecked(parent, groupPosition, 0, false);
						if(((RadioButton)v.findViewById(R.id.radioButton1)).isChecked()){
							((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(false);
							trueCount--;
						}else{
							((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(true);
							trueCount++;
						}
						if(trueCount==0){
							setRowChecked(parent, groupPosition, 0, true);
						}
					}
					
				}
				// Reports the click as not handled by this listener.
				return false;
			}
		});
		return expandableListView;
	}
	/**
	 * 兴趣部落 标题--》筛选按钮
	 * @return
	 */
	private ListView InitInterestTribeSeting() {
		final String[] housingInfos=NewMainActivity.houseingEstateNames;
		final String[] titles={"筛选"};
		ArrayList<String[]> contents = new ArrayList<>();
		String[] contents1={"全部小区"};
		int strLen1=contents1.length;
		int strLen2=housingInfos.length;
		// Same "all" plus estates layout as the community filter group, but as the only group, so
		// groupPosition is 0 here.
		contents1=Arrays.copyOf(contents1, strLen1+strLen2);
		System.arraycopy(housingInfos, 0, contents1, strLen1, strLen2);
		System.out.println(Arrays.toString(contents1));
		contents.add(contents1);
		ExpandableListView expandableListView = new ExpandableListView(context);
		//隐藏组指示图标
		expandableListView.setGroupIndicator(null);
		expandableListView.setPadding(20, 35, 10, 30);
		expandableListView.setAdapter(new ComunitySituationAdapter(context, titles, contents));
		//对父列表条目默认全部展开
		for (int i = 0; i < titles.length; i++) {
			expandableListView.expandGroup(i);
		}
		//让组不能收起
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				//返回true时点击将不会打开和关闭父项
				return true;
			}
		});
		//对子列表条目进行单选及选择处理
		expandableListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Log.i("====>>>>>>>>>>", groupPosition+"----"+childPosition);
				// Rows other than the tapped one are found by setRowChecked.
				if(childPosition==0){
					if(!((RadioButton)v.findViewById(R.id.radioButton1)).isChecked()){
						((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(true);
						for (int i = 1; i <= housingInfos.length; i++) {
							setRowChecked(parent, groupPosition, i, false);
						}
						trueCount=0;
					}
				}else{
					setRowChecked(parent, groupPosition, 0, false);
					if(((RadioButton)v.findViewById(R.id.radioButton1)).isChecked()){
						((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(false);
						trueCount--;
					}else{
						((RadioButton)v.findViewById(R.id.radioButton1)).setChecked(true);
						trueCount++;
					}
					if(trueCount==0){
						setRowChecked(parent, groupPosition, 0, true);
					}
				}
				return false;
			}
		});
		return expandableListView;
	}
	/**
	 * 获得所在小区列表模块(以及其他模块)
	 * 
	 * @return
	 */
	private ListView getTitleListView(final TextView title,final int kind) {
		// Flags sized to the shared estate list with only NewMainActivity.isSelectP set; that
		// index must lie inside the array or construction throws.
		boolean[] isChecks = new boolean[NewMainActivity.houseingEstateNames.length];
		isChecks[NewMainActivity.isSelectP] = true;
		ListView listView = new ListView(context);
		HouseingEstateAdapter adapter = new HouseingEstateAdapter(context,NewMainActivity.houseingEstateNames, isChecks);
		listView.setAdapter(adapter);
		listView.setPadding(0, 10, 0, 10);
		listView.setDivider(null);

		// 当选中某一条目后，改变标题，并隐藏当前窗口
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The listener receives the Integer position here, not a map.
				title.setText((CharSequence) parent.getItemAtPosition(position));
				if(itemListener!=null)
				itemListener.call(position);
				// SENDCARD_HOUSESELECT picks only change the title and notify the listener, so
				// later pickers still open on the shared choice.
				if(kind==5){//位置选择才会修改静态页面数据
					NewMainActivity.isSelectP = position;
				}
				ItemsPPWindow.this.dismiss();
			}
		});
		// Building the window overwrites the title with the shared choice, whatever it showed
		// before.
		title.setText((CharSequence) listView.getItemAtPosition(NewMainActivity.isSelectP));
		return listView;
	}
	
	/**
	 * Finds a child row's view by turning the group/child pair into a flat list position and
	 * subtracting the first visible position, since getChildAt indexes on-screen views only.
	 * Example in the community list: group 0 header 0, its children 1..3, group 1 header 4, so
	 * group 1 child 2 flattens to 7. Rows scrolled off screen give null and keep their radio
	 * state.
	 */
	private void setRowChecked(ExpandableListView parent, int groupPosition, int childPosition, boolean checked) {
		int flat = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
		View row = parent.getChildAt(flat - parent.getFirstVisiblePosition());
		if (row != null) {
			((RadioButton) row.findViewById(R.id.radioButton1)).setChecked(checked);
		}
	}

	/**
	 * 获得设备设置item列表
	 * @return
	 */
	private ListView getDeviceListView() {
		// Both rows only close the window; neither reaches a listener.
		final String[] items={"设置","信息"};
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.onlytext, items));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ItemsPPWindow.this.dismiss();
			}
		});
		return listView;
	}

}
