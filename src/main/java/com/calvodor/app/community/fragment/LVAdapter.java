/*
 * Binds a list of string-array rows to one shared row layout in one of four display modes, chosen
 * once by kind at construction. getView dispatches on kind to a builder. The builder inflates the
 * layout on first use, shows or hides its two buttons, caches the child views in a ViewHolder tag,
 * and then fills the texts from the row array on every bind. In each row array, index 0 is a
 * number read with Integer.parseInt and indexes 1 and 2 are the name and signature lines. The
 * sign-up modes also use index 3 for the corner text, index 4 for the button label and imgs for
 * one image per position. A button click either opens an ItemsPPWindow menu or passes a message
 * map to the OnItemListener set through setListener.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.view.ItemsPPWindow;

import java.util.ArrayList;

public class LVAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Rows indexed by list position; may be null, which getCount reports as an empty list, and
	 * setList replaces it as a whole.
	 */
	private ArrayList<String[]> sipAccountURLs;
	/**
	 * Image resource ids read at the same position as the rows in kinds 2 and 3, so it must hold
	 * at least as many entries as the row list.
	 */
	private int[] imgs;
	private int kind;          //适配器功能,0：发出的通行证,1：收到的通行证,2：报名情况页面1,3：报名情况页面2
	final private int SENDPASSCARD=0;
	final private int GETPASSCARD=1;
	final private int COMMUNITYSITUATION1=2;
	final private int COMMUNITYSITUATION2=3;
    /**
     * Read when a button is clicked, not when the row is bound, so a listener set later still
     * reaches rows already on screen; may be null.
     */
    private OnItemListener itemListener;
    
	public LVAdapter(Context context, ArrayList<String[]> sipAccountURLs,int[] imgIds,int kind){
		this.context=context;
		this.sipAccountURLs=sipAccountURLs;
		this.imgs=imgIds;
		this.kind=kind;
	}
	public void setListener(OnItemListener l) {
		itemListener = l;
		notifyDataSetChanged();
	}
	public void setList(ArrayList<String[]> sipAccountURLs) {
		this.sipAccountURLs = sipAccountURLs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (sipAccountURLs!=null&&sipAccountURLs.size()>0) {
			return sipAccountURLs.size();
		}else {
			return 0;
		}
	}
	@Override
	public Object getItem(int position) {
		// Needs a non-null list and a valid position; returns the raw index-0 string of the row.
		return sipAccountURLs.get(position)[0];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both pass-card kinds share one builder, which checks kind again to choose the button.
		if (kind==SENDPASSCARD||kind==GETPASSCARD) {
			convertView=getPassCardViews(convertView, position);
		}else if (kind==COMMUNITYSITUATION1) {
			convertView=getCommunitySituation1Views(convertView, position);
		}else if (kind==COMMUNITYSITUATION2) {
			convertView=getCommunitySituation2Views(convertView, position);
		}
		
		return convertView;
	}
	private View getCommunitySituation2Views(View convertView,int position) {
		ViewHolder holder=null;
		// A recycled view comes from this same adapter, and kind never changes, so its tag already
		// holds a ViewHolder built for this mode.
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.passcardlv_item,null);
			convertView.setBackgroundColor(0);      //根据不同页面设不同背景
			// INVISIBLE keeps the first button's space in the row while GONE removes the second,
			// so this mode shows no button at all.
			convertView.findViewById(R.id.passcardseting1).setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);
			holder.iv_head=(ImageView)convertView.findViewById(R.id.userhead);
			holder.tv_nickName=(TextView)convertView.findViewById(R.id.tv_nickname);
			holder.tv_signature=(TextView)convertView.findViewById(R.id.tv_signature);
			holder.tv_rightBottom=(TextView)convertView.findViewById(R.id.tv_rightbottom);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.iv_head.setImageResource(imgs[position]);
		holder.tv_nickName.setText(sipAccountURLs.get(position)[1]);
		holder.tv_signature.setText(sipAccountURLs.get(position)[2]);
		holder.tv_rightBottom.setText(sipAccountURLs.get(position)[3]);
		
		return convertView;
	}
	private View getCommunitySituation1Views(View convertView, int position) {
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.passcardlv_item,null);
			convertView.setBackgroundColor(0);      //根据不同页面设不同背景
			holder.setOrDelete=(Button)convertView.findViewById(R.id.passcardseting1);  //报名详情,取消报名
			holder.setOrDelete.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);
			holder.iv_head=(ImageView)convertView.findViewById(R.id.userhead);
			holder.tv_nickName=(TextView)convertView.findViewById(R.id.tv_nickname);
			holder.tv_signature=(TextView)convertView.findViewById(R.id.tv_signature);
			holder.tv_rightBottom=(TextView)convertView.findViewById(R.id.tv_rightbottom);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.iv_head.setImageResource(imgs[position]);
		holder.tv_nickName.setText(sipAccountURLs.get(position)[1]);
		holder.tv_signature.setText(sipAccountURLs.get(position)[2]);
		holder.tv_rightBottom.setText(sipAccountURLs.get(position)[3]);
		// The button label comes from index 4, so rows in this mode need five entries.
		holder.setOrDelete.setText(sipAccountURLs.get(position)[4]);
		// Index 0 picks the click action: 0 shows a toast asking to confirm cancelling the
		// sign-up, and 1 shows one asking to confirm signing up; a non-numeric value throws
		// NumberFormatException here.
		if ((Integer.parseInt(sipAccountURLs.get(position)[0]))==0) {
			holder.setOrDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "跳出弹窗：确定取消报名？", Toast.LENGTH_SHORT).show();
				}
			});
		}else if ((Integer.parseInt(sipAccountURLs.get(position)[0]))==1){
			holder.setOrDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "跳出弹窗：确定报名？", Toast.LENGTH_SHORT).show();
				}
			});
		}
		return convertView;
	}
	/**根据kind设置通行证列表，kind是适配器功能,0：发出的通行证列表,1：收到的通行证列表*/
	private View getPassCardViews(View convertView, int position) {
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.passcardlv_item,null);
			// The two kinds use different buttons of the same layout: kind 0 shows the first and
			// hides the second, kind 1 the reverse, and the holder keeps whichever one is shown.
			if (kind==SENDPASSCARD) {
				holder.setOrDelete=(Button)convertView.findViewById(R.id.passcardseting1);
				holder.setOrDelete.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);
			}else if (kind==GETPASSCARD) {
				holder.setOrDelete=(Button)convertView.findViewById(R.id.passcardseting2);
				holder.setOrDelete.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.passcardseting1).setVisibility(View.GONE);
			}
			holder.tv_nickName=(TextView)convertView.findViewById(R.id.tv_nickname);
			holder.tv_signature=(TextView)convertView.findViewById(R.id.tv_signature);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.tv_nickName.setText(sipAccountURLs.get(position)[1]);
		holder.tv_signature.setText(sipAccountURLs.get(position)[2]);
		// Listeners are set on every bind, not only on inflation, because the holder's button is
		// reused for other positions and each handler captures the position it was bound with.
		if (kind==SENDPASSCARD) {                       //发送出的通行证设置
			holder.setOrDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Index 0 of the row is parsed as the integer given to the menu window, which
					// is then handed the item listener and this row's position.
					ItemsPPWindow mPPWindow=new ItemsPPWindow(context,
							Integer.parseInt(sipAccountURLs.get(position)[0]), 2);
					mPPWindow.setListener(itemListener, position);
					mPPWindow.showAsDropDown(v);
				}
			});
		}else if (kind==GETPASSCARD) {                      //接收到的通行证删除
			holder.setOrDelete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the map the listener receives: type "3", text "删除" and the row
					// position as an Integer; for example, tapping the third row sends position 2.
					ArrayMap<String, Object> message = new ArrayMap<String, Object>();
					message.put("type", "3");
					message.put("text", "删除");
					message.put("position", position);
					if (itemListener != null){
						itemListener.call(message);
					}
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Holds child views found once at inflation so later binds skip findViewById; iv_head and
	 * tv_rightBottom stay null in the pass-card kinds.
	 */
	private class ViewHolder{
		Button setOrDelete;                  //设置或删除通行证，或“我要报名”，“取消报名” 
		TextView tv_nickName;                //通行证中peer的名字
		TextView tv_signature;               //身份证或者签名
		ImageView iv_head;                   //用户头像
		TextView tv_rightBottom;
	}
}
