/*
 * Lists the people in one contact entry. Each row shows a name with a fixed suffix, a nickname,
 * and an avatar fetched by username. The call button passes the person's username to the
 * OnItemListener given at construction. The message button would clear the unread count for the
 * person's phone code and open a conversation, but it is made invisible on every bind. The list is
 * fixed at construction, and rows reuse convertView through a tag holder.
 */
package com.calvodor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.message.MessageListener;
import com.calvodor.widget.CircleImageView;
import com.util.http.MyImageDownLoader;

import java.util.List;
import java.util.Locale;

public class ContactsFolkAdapter extends BaseAdapter {
	private List<ContactsListBean.ContactsDataBean.ContactsDetailBean> folkBean = null;
	private Activity context;
	private OnItemListener itemListener;
	
	public ContactsFolkAdapter(Activity mContext,List<ContactsListBean.ContactsDataBean.ContactsDetailBean> folkBean,OnItemListener itemListener) {
		this.context =mContext;
		this.folkBean = folkBean;
		this.itemListener = itemListener;//电话的回调
	}

	@Override
	public int getCount() {
		// Gives 0 for a null or empty list.
		return ((folkBean == null || folkBean.size() <= 0 )? 0 : folkBean.size());
	}

	@Override
	public ContactsListBean.ContactsDataBean.ContactsDetailBean getItem(int index) {
		return folkBean.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every id is 0, so the list never tells rows apart by id.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view==null){
			view = LayoutInflater.from(context).inflate(R.layout.item_list_contactsfolk, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final ContactsListBean.ContactsDataBean.ContactsDetailBean bean= getItem(i);
		holder.item_name.setText(bean.getShow_name()+" (家园号)");
		holder.item_nick.setText("昵称："+bean.getNickname());

		// The avatar is looked up by the person's username, with the launcher icon as the fallback
		// image.
		MyImageDownLoader.instance().imageLoader(bean.getUsername(), holder.item_head, R.mipmap.ic_launcher, 1);
		//信息
		holder.item_message.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number, upper-cased with the US locale and trimmed, becomes the key.
				// For example " ab12 " gives "AB12". That key both resets the unread count to 0
				// and is passed as friendSipId to ConversationActivity.
				String code = bean.getPhone().toUpperCase(Locale.US).trim();
				MessageListener.saveMsgHistoryListUnread(context, code, 0);
				Intent intent = new Intent(context, ConversationActivity.class);
				intent.putExtra("friendSipId", code);
				context.startActivity(intent);
			}
		});
		// INVISIBLE keeps the button's space in the layout, unlike GONE, and an invisible view
		// receives no taps.
		holder.item_message.setVisibility(View.INVISIBLE);//				隐藏消息按钮
		//电话按钮
		holder.item_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling uses the username, whereas the message path above uses the phone number.
				String sipCode = bean.getUsername();
				itemListener.call(sipCode);
			}
		});
		return view;
	}
	
	private class ViewHolder{
		private CircleImageView item_head;//头像
		private TextView item_name;//名字
		private TextView item_nick;//昵称
		private ImageView item_message;//消息
		private ImageView item_call;//电话
		public ViewHolder(View view){
			item_head = (CircleImageView) view.findViewById(R.id.item_head);
			item_name = (TextView) view.findViewById(R.id.item_name);
			item_nick = (TextView) view.findViewById(R.id.item_nick);
			item_message = (ImageView) view.findViewById(R.id.item_message);
			item_call = (ImageView) view.findViewById(R.id.item_call);
		}
	}

}
