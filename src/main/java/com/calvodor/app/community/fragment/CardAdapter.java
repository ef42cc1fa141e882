/*
 * Fills a list with rows built from string arrays for three screens chosen by the constructor's
 * type code: sent pass cards (0), received pass cards (1) and community notices (2). getView
 * dispatches on that code. Both pass-card kinds share one row builder and notices have their own,
 * all inflating the same row layout and showing exactly one of its two buttons. Each array holds a
 * number in slot 0, a name in slot 1 and a second text in slot 2. Slot 0 drives the button's
 * behaviour and is parsed with Integer.parseInt, so it must be a decimal integer.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.view.ItemsPPWindow;

import java.util.ArrayList;

/**
 * 通行证适配器
 */
public class CardAdapter extends BaseAdapter {
	private Context context;// 内容上下文
	private int kind;// 哪个页面调用适配器的，0是发送通行证，1是领取通行证，2是社区通告

	private final int SENDPASSCARD = 0; // 发送通行证
	private final int GETPASSCARD = 1; // 领取到的通行证
	private final int COMMUNITYSITUATION = 2;// 社区通告

	/**
	 * The caller's list is kept by reference, so getCount follows its current size.
	 */
	private ArrayList<String[]> sipAccountURLs;

	public CardAdapter(Context context, ArrayList<String[]> sipAccountURls, int foradaptertype) {
		super();
		this.context = context;
		this.sipAccountURLs = sipAccountURls;
		this.kind = foradaptertype;
	}

	@Override
	public int getCount() {
		return sipAccountURLs.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is only the slot-0 string, and ids are plain positions.
		return sipAccountURLs.get(position)[0];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		switch (kind) {
		case SENDPASSCARD:// 0
			convertView = getPassCardViews(convertView, position);
			break;
		case GETPASSCARD:// 1
			convertView = getPassCardViews(convertView, position);
			break;
		case COMMUNITYSITUATION:// 2
			convertView = getCommunitySituationViews(convertView, position);
			break;
		}

		return convertView;
	}

	/**
	 * 通告
	 */
	private View getCommunitySituationViews(View convertView, final int position) {
		// A fresh holder is built on every call but is replaced by the tagged one when a row is
		// reused. Reuse works because every row of one adapter is built the same way.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.passcardlv_item, null);
			convertView.setBackgroundColor(0);// 设置背景色为透明
			holder.setOrDelete = (Button) convertView.findViewById(R.id.passcardseting1);// 设置
			holder.setOrDelete.setVisibility(View.VISIBLE);

			convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);// 删除，设置成不可见

			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
			holder.tv_rightBottom = (TextView) convertView.findViewById(R.id.tv_rightbottom);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Slot 1 is the title and slot 2 goes to the bottom-right text. Slot 0 picks the button
		// state: 0 shows the signed-up label with a cancel prompt, 1 shows the sign-up label with
		// a confirm prompt, and 2 blanks the button and sets a fixed signature. For example,
		// {"1","Clean-up","Sat"} shows a sign-up button.
		holder.tv_nickName.setText(sipAccountURLs.get(position)[1]);
		holder.tv_rightBottom.setText(sipAccountURLs.get(position)[2]);

		if (Integer.parseInt(sipAccountURLs.get(position)[0]) == 0) {
			holder.tv_signature.setText("");
			holder.setOrDelete.setText("已报名");
			// Listeners are set again on every bind because the captured position changes as rows
			// are recycled.
			holder.setOrDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "跳出弹窗：确定取消报名？", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (Integer.parseInt(sipAccountURLs.get(position)[0]) == 1) {
			holder.setOrDelete.setText("报名");
			holder.setOrDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(context, "跳出弹窗：确定报名？", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (Integer.parseInt(sipAccountURLs.get(position)[0]) == 2) {
			holder.setOrDelete.setText("");
			holder.tv_signature.setText("小新");
		}
		return convertView;
	}

	/**
	 * 发送或领取的通行证
	 */
	private View getPassCardViews(View convertView, final int position) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.passcardlv_item, null);
			// Send rows use the settings button and receive rows the delete button, with the other
			// one hidden. setOrDelete points at whichever is shown, so later binds need not know
			// which.
			if (kind == 0) {// SENDPASSCARD
				holder.setOrDelete = (Button) convertView.findViewById(R.id.passcardseting1);// 设置
				holder.setOrDelete.setVisibility(View.VISIBLE);

				convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);// 删除，设置成不可见
			} else if (kind == 1) {// GETPASSCARD
				holder.setOrDelete = (Button) convertView.findViewById(R.id.passcardseting2);// 删除
				holder.setOrDelete.setVisibility(View.VISIBLE);

				convertView.findViewById(R.id.passcardseting1).setVisibility(View.GONE);// 设置，设置成不可见
			}

			// tv_rightBottom is not looked up here, so it stays null in pass-card holders and only
			// the notice builder fills it.
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);

			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.tv_nickName.setText(sipAccountURLs.get(position)[1]);
		holder.tv_signature.setText(sipAccountURLs.get(position)[2]);

		if (kind == 0) {// SENDPASSCARD
			// Tapping opens an ItemsPPWindow dropped below the button, given slot 0 as an integer
			// and the constant 2.
			holder.setOrDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ItemsPPWindow window = new ItemsPPWindow(context,
							Integer.parseInt(sipAccountURLs.get(position)[0]), 2);

					window.showAsDropDown(v);
				}
			});
		} else if (kind == 1) {// GETPASSCARD
			// For received cards the button only shows a toast with the parsed slot-0 number.
			holder.setOrDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(context, "用于删除通行证的按钮,sipAccount=" + Integer.parseInt(sipAccountURLs.get(position)[0]),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Cached child views of one row, kept as the row's tag. setOrDelete is whichever of the two
	 * buttons that row shows.
	 */
	private class ViewHolder {
		TextView tv_nickName;
		TextView tv_rightBottom;
		TextView tv_signature;
		Button setOrDelete;
	}
}
