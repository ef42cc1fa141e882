/*
 * Sets up the single door button according to the user's role, using the static login data held by
 * NewMainActivity. An owner with role code 2 gets a button that opens the door-selection screen,
 * but only when the network is up and SIP registration has not failed. Role codes 0 and 3 get an
 * intercom icon that opens the keypad. For any other combination the hint and listener are left as
 * the layout defines them.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.KeyBoardActivity;
import com.calvodor.app.activity.NewDoorActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.util.NetUtils;
import com.calvodor.util.Tools;

import org.linphone.UbiMainService;

public class OpenDoorFragment extends BaseFragment {
	private View view;
	private ImageView iv_open_door;
	private TextView tv_hint;
	private LoginBean loginBean;
	private LinearLayout headRigh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_open_door, container, false);
		initView();
		return view;
	}


	private void initView() {
		// Takes a snapshot of the static login bean when the view is built; later changes are not
		// picked up until the view is recreated.
		loginBean = NewMainActivity.loginBean;
		iv_open_door = (ImageView) view.findViewById(R.id.iv_open_door);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);

        // The role code comes from Tools.isHwUser applied to the login params and decides which
        // branch, if any, wires the button.
        int hwType = Tools.isHwUser(NewMainActivity.loginParams);
		//普通住户角色层级，开门按钮
		if(loginBean!=null && loginBean.getOwner()==1 && hwType == 2) {
			tv_hint.setText("按下可选择开门");
			iv_open_door.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both no network and a failed UbiMainService registration block the door
					// screen with the same "connect to network" toast.
					if (!NetUtils.haveNet() || UbiMainService.isFailToRegister) {
						Tools.showToast(getContext(), "请先连接网络");
						return;
					}
					startActivity(new Intent(getActivity(),
							NewDoorActivity.class));
				}
			});
		}else if(hwType == 0 || hwType == 3){
			//入户门前机角色层级，显示对讲按钮
			tv_hint.setText("按下即可对讲通话");
			// Only this branch swaps in the intercom icon; the owner branch keeps the layout's
			// image.
			iv_open_door.setImageResource(R.mipmap.jy_fangke_duijiang_xx);
			iv_open_door.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    startActivity(new Intent(getActivity(),
							KeyBoardActivity.class));
				}
			});
		}
	}
}
