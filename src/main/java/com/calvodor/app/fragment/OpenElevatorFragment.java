/*
 * Runs a simulated elevator-reservation screen, with a community picker fed from
 * NewMainActivity.houseingEstateNames. The elevator button switches the view to an "arrived at 4F"
 * state, and isReserve together with a Handler message delayed by 5 seconds decides what happens
 * next. After a single tap the delayed message restores the idle image, hint and elevatorName. A
 * second tap within the 5 seconds clears isReserve and shows the "please wait" text, and the later
 * message then only resets the flag. The picker popup writes the chosen name into tv_village and
 * closes itself.
 */
package com.calvodor.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenElevatorFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private TextView tvState,tv_village;
	private ChooseVillagePopupWindow popupWindow;
	private List<Map<String,String>> list;
	private int position;
	private ImageView ivChoose,ivOpenElevato;
	private String elevatorName;
	private boolean isReserve;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_open_elevator, container, false);
		initView();
		return view;
	}
	
	private void initView() {
		tvState=(TextView) view.findViewById(R.id.tv_state);
		tv_village=(TextView) view.findViewById(R.id.tv_village);
		// Requires loginParams to hold at least one entry; the first community's name is shown
		// until the user picks another.
		tv_village.setText(NewMainActivity.loginParams.get(0).getXqname());
		ivChoose=(ImageView) view.findViewById(R.id.iv_choose); 
		ivOpenElevato=(ImageView) view.findViewById(R.id.iv_open_elevato);
		ivOpenElevato.setOnClickListener(this);
		if (NewMainActivity.houseingEstateNames!=null&&NewMainActivity.houseingEstateNames.length>0){
			// elevatorName is the text the delayed handler restores, taken from the first estate
			// name. It stays null when there are no names.
			elevatorName= NewMainActivity.houseingEstateNames[0];
		}
		view.findViewById(R.id.ll_xzxq).setOnClickListener(this);
		initPopup();
	}
	
	private void initPopup() {
		// Each estate name is wrapped in a single-key map under "name", the form the popup's list
		// uses. With no names the popup list is empty.
		list=new ArrayList<Map<String,String>>();
		 if (NewMainActivity.houseingEstateNames !=null&&NewMainActivity.houseingEstateNames.length>0){
			 for (int i = 0; i < NewMainActivity.houseingEstateNames.length; i++) {
			 	 Map<String,String> map=new HashMap<String, String>();
				 map.put("name",NewMainActivity.houseingEstateNames[i]);
				 list.add(map);
			 }
		}
		popupWindow=new ChooseVillagePopupWindow(getActivity(), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked index is stored in the field, and the same index selects the name
				// from list, which the popup also displays.
				OpenElevatorFragment.this.position=position;
				tv_village.setText(list.get(OpenElevatorFragment.this.position).get("name"));
				if(popupWindow!=null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		}, list,false);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_open_elevato:
			// Every tap first switches to the active image and fixed floor text. The branch below
			// then decides between a pending reservation and a confirmed one.
			ivOpenElevato.setImageResource(R.mipmap.app_elevator_state2);
			tvState.setText("按下即可预约电梯");
			tv_village.setText("电梯到达楼层：4F");
			ivChoose.setVisibility(View.GONE);
			if (!isReserve){
				isReserve=true;
				// The 5000 ms delay is the window in which a second tap confirms the reservation.
				// Example: tap at 0 s and again at 3 s, and the 5 s message finds isReserve false,
				// so the waiting text stays.
				handler.sendEmptyMessageDelayed(0,5000);
			}else {
				isReserve=false;
				tvState.setText("您已预约电梯，请等待");
				tv_village.setText("电梯到达楼层：4F");
			}
			break;
		case R.id.ll_xzxq:
			if (popupWindow!=null){
				// The popup anchors to the fragment view's R.id.layout, at the bottom centre with
				// no offset.
				popupWindow.showAtLocation((View) view.findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
			}
			break;
		}
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs on that thread and can touch views.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The idle state is restored only if no second tap cleared the flag during the delay.
			if (isReserve){
					ivOpenElevato.setImageResource(R.mipmap.app_home_elevator4);
					tvState.setText("按下可查看电梯当前楼层");
					tv_village.setText(elevatorName);
					ivChoose.setVisibility(View.VISIBLE);
			}
			// The flag is cleared in both cases, so the next tap starts a fresh 5-second cycle.
			isReserve=false;
		}
	};
}
