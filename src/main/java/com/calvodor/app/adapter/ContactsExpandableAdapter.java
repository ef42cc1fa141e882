/*
 * Feeds an ExpandableListView with contact groups. Each group is a named ContactsListBean, and its
 * data list supplies the group's child contacts. setList stores the groups, first trimming and
 * renaming them when NewMainActivity.isJZY is set, and redraws. A group row shows the group name
 * and an image that follows whether the group is expanded. A child row shows a card name, or else
 * the first detail's nickname, with an avatar loaded through the application's shared Volley
 * ImageLoader. Both kinds of row reuse convertView and keep their view lookups in a holder stored
 * as the view's tag.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.widget.CircleImageView;

import java.util.List;

public class ContactsExpandableAdapter extends BaseExpandableListAdapter {
	private List<ContactsListBean> listBean;
	private Context context;
	
	public ContactsExpandableAdapter(Context c) {
		context = c;
	}
	
	public void setList(List<ContactsListBean> listBean){
		// With isJZY set, the fourth group is removed and the first is renamed, on the caller's
		// list object itself. This needs at least four groups, or remove(3) throws
		// IndexOutOfBoundsException.
		if(NewMainActivity.isJZY){
			listBean.remove(3);
			listBean.get(0).setName("公司成员");
		}
		this.listBean = listBean;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Gives 0 groups for a null or empty list.
		return ((listBean == null || listBean.size() <= 0 )? 0 : listBean.size());
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose data list is null or empty reports no children.
		return ((listBean.get(groupPosition).getData() == null || listBean.get(groupPosition).getData().size() <= 0 )? 0 : listBean.get(groupPosition).getData().size());
	}

	@Override
	public ContactsListBean getGroup(int groupPosition) {
		return listBean.get(groupPosition);
	}

	@Override
	public ContactsListBean.ContactsDataBean getChild(int groupPosition, int childPosition) {
		return listBean.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every id is 0 and hasStableIds returns false, so the list never tracks rows by id.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_contacts, null);
			groupHolder = new GroupHolder(convertView);
			convertView.setTag(groupHolder);
		}else{
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The image is set on every call because a recycled group view may still show the other
		// state.
		if(isExpanded){
			groupHolder.img_group.setImageResource(R.mipmap.app_contactson);
		}else{
			groupHolder.img_group.setImageResource(R.mipmap.app_contactsoff);
		}
		ContactsListBean group = getGroup(groupPosition);
		groupHolder.groupText.setText(group.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ItemHolder childHolder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_child_contacts, null);
			childHolder = new ItemHolder(convertView);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ItemHolder) convertView.getTag();
		}
		ContactsListBean.ContactsDataBean child = getChild(groupPosition, childPosition);
		if(child!=null){
			// A recycled row cancels its earlier avatar request, so a late response cannot land here.
			if(childHolder.imageContainer!=null){
				childHolder.imageContainer.cancelRequest();
				childHolder.imageContainer = null;
			}
			// Only the first detail's URL is requested, capped at 200 by 200 pixels, with the
			// launcher icon as both the default and the error image. The container is kept so the
			// next rebind can cancel the request.
			if(child.getDetail()!=null && child.getDetail().size()>0){
				childHolder.imageContainer = UbiApplication.imageLoader.get(child.getDetail().get(0).getUrl(), ImageLoader.getImageListener(childHolder.itemImage, R.mipmap.ic_launcher, R.mipmap.ic_launcher), 200, 200);
			}
			if(child.getCardname()!=null && !child.getCardname().equals("")){
				childHolder.itemText.setText(child.getCardname());
			}else{
				// Falls back to the first detail's nickname, or an empty name when there is no detail.
				if(child.getDetail()!=null && child.getDetail().size()>0){
					childHolder.itemText.setText(child.getDetail().get(0).getNickname());
				}else{
					childHolder.itemText.setText("");
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	

	class GroupHolder{
		public TextView groupText;
		public ImageView img_group;
		public GroupHolder(View v){
			groupText = (TextView) v.findViewById(R.id.text_group);
			img_group = (ImageView) v.findViewById(R.id.img_group);
		}
	}
	
	class ItemHolder{
		public CircleImageView itemImage;
		public TextView itemText;
		/**
		 * This row's pending avatar request, or null once it has been cancelled.
		 */
		public ImageLoader.ImageContainer imageContainer;
		public ItemHolder(View v){
			itemImage = (CircleImageView) v.findViewById(R.id.img_child);
			itemText = (TextView) v.findViewById(R.id.text_child);
		}
	}

}
