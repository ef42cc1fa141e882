/*
 * Feeds a message-centre list with rows built from MsgCenterBean entries. Each row is inflated
 * from adapter_msgcenter and filled with a title, content text and time through a ViewHolder
 * cached in the view's tag. Both constructors end by calling initData, which empties the list and
 * fills it with four built-in sample messages, so getCount reports four after construction.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.MsgCenterBean;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list. The second constructor swaps in the caller's list, which initData
	 * then clears and refills.
	 */
	private List<MsgCenterBean> msgCenterBeans = new ArrayList<>();
	private Context context;
	public MsgCenterAdapter(Context context){
		this.context = context;
		initData();
	}



	public MsgCenterAdapter(Context context, List MsgCenterBean) {
		this.context = context;
		this.msgCenterBeans = MsgCenterBean;
		initData();
	}

	@Override
	public int getCount() {
		return msgCenterBeans.size();

	}

	@Override
	public Object getItem(int position) {
		return msgCenterBeans.get(position-1).getType();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null convert view means there is nothing to recycle, so the row is inflated once and
		// its holder is stored in the tag; later binds skip the findViewById lookups.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.adapter_msgcenter, null);
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		}else{
			holder = (ViewHolder) contentView.getTag();
		}
		// Every text field is rewritten because a recycled row still shows the previous item's
		// values.
		holder.msg_title.setText(msgCenterBeans.get(position).getTitle());
		holder.msg_content.setText(msgCenterBeans.get(position).getContent());
		holder.msg_time.setText(msgCenterBeans.get(position).getTime());
		return contentView;
	}
	private void initData(){
		// Clearing first keeps repeated calls from stacking entries. The loop then makes sure
		// indices 0 to 3 exist for the setters below.
		msgCenterBeans.clear();
		for(int i=0;i<4;i++){
			msgCenterBeans.add(new MsgCenterBean());
		}
		// Entry 0 gets type 0 and its own service-message text. Entries 1 to 3 below share one
		// sender, text and time and get type 1.
		msgCenterBeans.get(0).setTitle("服务消息");
		msgCenterBeans.get(0).setContent("很高兴为您服务，请尽快支付。");
		msgCenterBeans.get(0).setTime("11:11");
		msgCenterBeans.get(0).setUrl("http://sdasdasd");
		msgCenterBeans.get(0).setType(0);
		for(int i=1;i<4;i++){
			msgCenterBeans.get(i).setTitle("黄师傅");
			msgCenterBeans.get(i).setContent("很高兴为您服务，正在路上！");
			msgCenterBeans.get(i).setTime("12:12");
			msgCenterBeans.get(i).setUrl("http://sdasdasd");
			msgCenterBeans.get(i).setType(1);
		}
	}
	/**
	 * getView writes only title, content and time; the image and count views are looked up but
	 * left as the layout defines them.
	 */
	private class ViewHolder{
     private ImageView msg_img;
	 private TextView msg_counts;
	 private TextView msg_title;
     private TextView msg_time;
	 private TextView msg_content;
		ViewHolder(View view) {
			msg_img = (ImageView)view.findViewById(R.id.msg_img);
			msg_counts = (TextView)view.findViewById(R.id.msg_counts);
			msg_title = (TextView)view.findViewById(R.id.msg_title);
			msg_time = (TextView)view.findViewById(R.id.msg_time);
			msg_content = (TextView)view.findViewById(R.id.msg_content);
		}
	}

}
