/*
 * Shows one estate's doors in a two-row grid and sends an open-door request as a SIP chat message
 * when a cell is tapped, then reports the reply in a toast. onActivityCreated reads the estate
 * list and the selected index from NewMainActivity statics and fills the adapter from that
 * estate's detail list. It also wires the passcard row and the estate title popup, which rewrites
 * `position`; the grid click and sendOpendoorMessage both read it. onStart registers a core
 * listener that parses incoming text as JSON and hides the loading dialog that sendMessage shows,
 * and onStop removes that same listener.
 */
package com.calvodor.app.household.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.DoorAdapter;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.RequestDoorBean;
import com.calvodor.app.household.activity.ActivityPasscard;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.message.SendSipMessage;
import com.calvodor.app.view.ItemsPPWindow;
import com.calvodor.util.Tools;
import com.calvodor.widget.WidgetUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public final class DoorFragment extends Fragment{
	private static final String KEY_CONTENT = "TestFragment:Content";

	private String mContent = "???";
	private String mSipAccount;
	
	private DoorAdapter adapter;
	private GridView gridview;
	/**
	 * Index into loginBean of the estate now shown. It starts at the globally selected estate and
	 * changes only when an item
	 * is picked from the title popup.
	 */
	private int position;
	/**
	 * Same list object as NewMainActivity.loginParams, not a copy; each entry is one estate, and
	 * its detail list holds the door devices shown in the grid.
	 */
	private List<LoginBean.ParamsBean> loginBean = null;
	
	private RelativeLayout mPasscardRL;//通行证
	/**
	 * Built anew on every onStart; onStop removes exactly this instance, so the two calls must
	 * stay paired or a stale listener keeps getting messages.
	 */
	private CoreListenerStub mListener;
	/**
	 * Room for Constants.AccsTempSipNumber, found in onStart; it stays null when the core is
	 * unavailable or the number is empty.
	 */
	private ChatRoom chatRoom;
	
	private TextView title;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_door, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mSipAccount = UbiApplication.getInstance().getMySipAccount();//调用，获取登陆的sip号码

		loginBean = NewMainActivity.loginParams;//登陆后获取的参数
		position = NewMainActivity.isSelectP;
		gridview = (GridView) getView().findViewById(R.id.gridview);
		// Starts with no list, so the grid stays empty unless loginBean has at least one entry.
		adapter = new DoorAdapter(getActivity(),null);
		
		if (loginBean != null) {
			if (loginBean.size() > 0) {
				// Assumes the index taken from isSelectP is within loginBean's bounds.
				adapter.setList(loginBean.get(position).getDetail());
			}
		}

		gridview.setAdapter(adapter);
		//把gridview的高度设为两行
		int he = WidgetUtils.getGridViewItemHight(adapter, gridview);
		ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
		layoutParams.height = he * 2;
		gridview.setLayoutParams(layoutParams);
		
		mPasscardRL = (RelativeLayout) getView().findViewById(R.id.re_passcard);
		mPasscardRL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转通行证activity
				getActivity().startActivity(new Intent(getActivity(), ActivityPasscard.class));
			}
		});
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position1, long id) {
				// Combines the estate index held in the field with the tapped cell index; a devid
				// that isn't a decimal integer makes Integer.valueOf throw NumberFormatException.
				sendOpendoorMessage(Integer.valueOf(loginBean.get(position).getDetail().get(position1).getDevid()));
			}
		});
		
		title = (TextView) getView().findViewById(R.id.tv_housing_estate);
		if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0) {
			// Uses the same global index that `position` started from, so title and grid name the
			// same estate at first.
			title.setText(NewMainActivity.houseingEstateNames[NewMainActivity.isSelectP]);
		}
		title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//下拉popwindow
				final TextView textView = (TextView) v;
				ItemsPPWindow window = new ItemsPPWindow(getActivity(), textView, 5);
				window.setListener(new OnItemListener() {
					
					@Override
					public void call(Object arg0) {
						// The picked index arrives boxed as an Integer; it shadows the field, so
						// the next line writes the field explicitly so that later door taps and
						// requests use the new estate.
						int position = (Integer) arg0;
						DoorFragment.this.position = position;
						adapter.setList(loginBean.get(position).getDetail());
					}
				}, 0);
				// Centres the popup under the title: a 400 px title and a 300 px popup give an
				// offset of 50 px.
				int xoff = (v.getWidth() - window.getWidth()) / 2;
				window.showAsDropDown(v, xoff, 0);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Returns null once the manager is destroyed; then no room is marked and no listener is
		// added.
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if(lc != null) {
			if(!TextUtils.isEmpty(Constants.AccsTempSipNumber)) {
				chatRoom = lc.getChatRoomFromUri(Constants.AccsTempSipNumber);
				if (chatRoom != null) {
					chatRoom.markAsRead();
				}
			}
		}
		
		mListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(Core core, ChatRoom cr, ChatMessage message) {            	
            	
            	// Every incoming text message reaches this method, whatever room it comes from;
            	// only a JSON body whose CMD is 101 leads to a toast.
            	String str = message.getTextContent();
            	Log.i("messageReceived",str);
            	// Runs before parsing, so the dialog closes even when the text is not valid JSON.
            	Tools.hideLoadingDialog();
            	try {
    				// Non-JSON text, a missing CMD or a missing resultNote throws JSONException,
    				// which is only logged and shows no toast.
    				JSONObject jsonStr  = new JSONObject(str);
    				if(jsonStr.getInt("CMD") == 101) {
						String resultNote = jsonStr.getString("resultNote");
						if(resultNote != null && resultNote.equals("Success")) {
							// Toast says the door opened; the other branch says opening failed.
							Toast.makeText(getActivity(), "开门成功！", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(getActivity(), "开门失败！", Toast.LENGTH_SHORT).show();
						}
    				}
    				
            	} catch (JSONException e) {
    				e.printStackTrace();
    			}
            	
            }

            @Override
            public void onIsComposingReceived(Core lc, ChatRoom cr) {
                if (cr != null && chatRoom != null) {
                	String remoteComposing = cr.getPeerAddress().asStringUriOnly();
                    String currentChatUri = chatRoom.getPeerAddress().asStringUriOnly();
                    
                    remoteComposing.equals(currentChatUri);
                }
            }
        };
        
        if(lc != null) {
        	lc.addListener(mListener);
        }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		Core lc = UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            lc.removeListener(mListener);
        }
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	/**
	 * Sends one request: CMD 100 from this account to the access number, with PV 1, a fixed SEQ of
	 * 1001, and params holding the door id, opertype 1, and the current estate's jyhidclient and
	 * xqid, serialized with Gson.
	 */
	private void sendOpendoorMessage(int doorid) {
		Log.i("###mSipAccount", mSipAccount);
		RequestDoorBean.OpenDoorParams params = new RequestDoorBean.OpenDoorParams();
		params.setDoorid(doorid);
		params.setJyhid(loginBean.get(position).getJyhidclient());
		params.setOpertype(1);
		params.setXqid(loginBean.get(position).getXqid());

		RequestDoorBean qeBean = new RequestDoorBean();
		qeBean.setCMD(100);
		qeBean.setFROM(mSipAccount);
		qeBean.setPV(1);
		qeBean.setSEQ(1001);
		qeBean.setTO(Constants.AccsTempSipNumber);
		qeBean.setParams(params);
		
		Gson gson = new Gson();
        String strJson = gson.toJson(qeBean);
        System.out.println("DoorFragment:"+strJson);
        sendMessage(strJson);
	}
	
	private void sendMessage(String messageToSend) {
    	// This dialog is hidden only in onMessageReceived, when any text message arrives.
    	Tools.showLoadingDialog(getActivity());
    	
    	SendSipMessage msg = SendSipMessage.getInstance(getActivity());
		msg.sendMessage(messageToSend);
	}
	
}
