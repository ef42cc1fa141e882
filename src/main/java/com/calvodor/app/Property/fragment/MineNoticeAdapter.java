/*
 * Turns a list of notice titles into list rows, each with an icon and one text line whose size and
 * color fade with row position. Row count and row text come from the title list. Once
 * setNoticeDetails has supplied a detail list, getItem returns detail objects, so callers must
 * keep both lists aligned by index.
 */
package com.calvodor.app.Property.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.VillageNotice;

import java.util.ArrayList;
import java.util.List;

public class MineNoticeAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> notice_contents;
	/**
	 * Holds detail objects in the same index order as notice_contents; it stays null until
	 * setNoticeDetails is called.
	 */
	private List<VillageNotice.Detail> details;
	public MineNoticeAdapter(Context context, ArrayList<String> notice_contents) {
		this.notice_contents = notice_contents;
		this.context = context;
	}
	public void setContent(ArrayList<String> notice_contents) {
		this.notice_contents = notice_contents;
		// Raising both notifications makes the list rebuild its rows from the new titles.
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	@Override
	public int getCount() {
		if (notice_contents!=null&&notice_contents.size()>0) {
			return notice_contents.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// With details set, position 3 returns details.get(3); before that it returns the title
		// string, so callers that cast to a detail type can get a String.
		if (details!=null) {
			return details.get(position);
		}
		return notice_contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mine_notice, null);
			holder.notice_content = (TextView) convertView
					.findViewById(R.id.notice_content);
			holder.notice_icon = (ImageView) convertView
					.findViewById(R.id.notice_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets the icon, color and text size, so a recycled row never keeps another
		// position's styling. Row 0 is drawn at size 20, and the other rows at 15 in greys that
		// lighten through row 3 and beyond.
		if (position==0) {
			holder.notice_icon.setImageResource(R.mipmap.jy_wo_1_x);
			holder.notice_content.setTextSize(20);
			holder.notice_content.setTextColor(Color.rgb(51, 51, 51));
		}else {
			holder.notice_content.setTextSize(15);
			if (position==1) {
				holder.notice_icon.setImageResource(R.mipmap.jy_wo_5_x);
				holder.notice_content.setTextColor(Color.rgb(51, 51, 51));
			}else if (position==2) {
				holder.notice_icon.setImageResource(R.mipmap.jy_wo_6_x);
				holder.notice_content.setTextColor(Color.rgb(113, 113, 113));
			}else if (position>=3) {
				holder.notice_icon.setImageResource(R.mipmap.jy_wo_7_x);
				holder.notice_content.setTextColor(Color.rgb(149, 149, 149));
			}
		}
		holder.notice_content.setText(notice_contents.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView notice_content;
		ImageView notice_icon;
	}
	public void setNoticeDetails(List<VillageNotice.Detail> details){
		this.details=details;
	}
}
