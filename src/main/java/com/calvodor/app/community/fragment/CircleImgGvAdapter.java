/*
 * Backs a grid of shortcut contacts, each drawn with a round avatar, a name and a delete badge.
 * The list and the badge visibility are swapped in together through setList, which also refreshes
 * the grid. Until setList is first called the grid is empty. Tapping a badge hands that entry's id
 * to the listener given at construction.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.db.model.ShortcutList;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.widget.CircleImageView;

import java.util.List;

/**图片九宫格adapter
 */
public class CircleImgGvAdapter extends BaseAdapter{

	private Context mContext;
	private List<ShortcutList>list;
	private OnItemListener itemListener;
	private boolean isShow = false;
	public CircleImgGvAdapter(Context mContext, OnItemListener itemListener) {
		super ();
		this.mContext = mContext;
		this.itemListener = itemListener;
	}


	public void setList(List<ShortcutList> list, boolean isShow) {
		this.list = list;
		this.isShow = isShow;
		 notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list and an empty list both give zero cells.
		return list!=null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public ShortcutList getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_cilcleitem, parent, false);
		}
		TextView tv = BaseViewHolder.get(convertView, R.id.tv_name);
		CircleImageView iv = BaseViewHolder.get(convertView, R.id.civ_head);
		ImageView img = BaseViewHolder.get(convertView, R.id.img_delete);
		// The badge is shown or hidden on every bind, so recycled cells follow the current isShow
		// flag.
		if (isShow) img.setVisibility(View.VISIBLE);
		else img.setVisibility(View.GONE);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = list.get(position).getId();
				itemListener.call(id);
			}
		});
		// With no head image, type "0" gets the guard picture and any other or null type gets
		// test_adai. With any head image value, the fixed kefu picture is used.
		if (list.get(position).getHead_img()==null) {
			if (list.get(position).getType()!=null&&list.get(position).getType().equals("0"))
				iv.setImageResource(R.mipmap.guard);
			else iv.setImageResource(R.mipmap.test_adai);
		}
		else
			iv.setImageResource(R.mipmap.kefu);
		tv.setText(list.get(position).getUser_name());

		return convertView;
	}

}
