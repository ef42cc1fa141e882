/*
 * Inflates a layout that holds two custom horizontal scroll views, then fills each with sixteen
 * generated items. The view is kept in a field in onCreateView and only populated in
 * onActivityCreated, so the activity is attached before the adapters are built with it. Each fill
 * builds two lists, one of image resources and one of titles, wraps them in an adapter and passes
 * it to the scroll view through initDatas.
 */
package com.calvodor.app.comunication.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvodor.R;
import com.calvodor.widget.MyHorizontalScrollView;

import java.util.ArrayList;

public class MyDeviceFragment extends Fragment{
	private View layout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.mydevice_fragment,container,false);
		return layout;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(layout);
	}
	
	private void initViews(View layout){
		initHSV1(layout);
		initHSV2(layout);
	}
	
	private void initHSV1(View layout){
		ArrayList<Integer> imgRes = new ArrayList<Integer>();
		ArrayList<String> title = new ArrayList<String>();
		// Cycles through four icon and title pairs by i%4 and appends i to the title. For example,
		// i=5 gives index 1, the second pair, with title suffix 5. The two lists grow in step, so
		// position n in one matches position n in the other.
		for(int i = 0;i < 16;i++){
			int index = i%4;
			
			if(index == 0){
				imgRes.add(R.mipmap.livingroom);
				title.add("客厅"+i);
			}else if(index == 1){
				imgRes.add(R.mipmap.tool);
				title.add("厨房"+i);
			}else if(index == 2){
				imgRes.add(R.mipmap.door);
				title.add("大门"+i);
			}else{
				imgRes.add(R.mipmap.door_1);
				title.add("后门"+i);
			}
		}
		
		HorizontalScrollViewAdapter hsvAdapter = new HorizontalScrollViewAdapter(getActivity() ,imgRes,title);
		MyHorizontalScrollView hsv = (MyHorizontalScrollView)layout.findViewById(R.id.id_horizontalScrollView);
		hsv.initDatas(hsvAdapter);
	}

	private void initHSV2(View layout){
		ArrayList<Integer> imgRes = new ArrayList<Integer>();
		ArrayList<String> title = new ArrayList<String>();
		// Uses the same sixteen-item cycle as initHSV1, with a different set of four pairs and the
		// second scroll view id.
		for(int i = 0;i < 16;i++){
			int index = i%4;
			
			if(index == 0){
				imgRes.add(R.mipmap.credit_card);
				title.add("智能卡"+i);
			}else if(index == 1){
				imgRes.add(R.mipmap.heating);
				title.add("空气质量"+i);
			}else if(index == 2){
				imgRes.add(R.mipmap.padlock_1);
				title.add("智能门锁"+i);
			}else{
				imgRes.add(R.mipmap.windows);
				title.add("窗帘"+i);
			}
		}
		
		HorizontalScrollViewAdapter hsvAdapter = new HorizontalScrollViewAdapter(getActivity() ,imgRes,title);
		MyHorizontalScrollView hsv = (MyHorizontalScrollView)layout.findViewById(R.id.id_horizontalScrollView2);
		hsv.initDatas(hsvAdapter);
	}

}
