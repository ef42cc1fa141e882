/*
 * Drives a chat conversation ListView from MsgHistory records and picks a row layout for each
 * message: sent or received text, images, calls or pass cards. getItemViewType takes the type
 * straight from each record. getView inflates the matching layout only for new rows, caches the
 * child views in a ViewHolder tag, then fills in content, sending status, sender label and an
 * optional timestamp. Pass-card messages carry JSON content, which Gson parses into a
 * ChatPassCardBean before display. add and addAll change only the list, so refresh must be called
 * afterwards to redraw.
 */
package com.calvodor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.comunication.bean.ChatPassCardBean;
import com.calvodor.app.db.model.MsgHistory;
import com.calvodor.util.Tools;
import com.calvodor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 聊天窗口消息Adapter
 *
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Sending states read from MsgHistory.getStatus for outgoing rows: 0 shows the progress bar, 1
	 * hides both indicators, and 2 shows the failure icon.
	 */
	public static final int MESSAGE_STATUS_PROGINGRESS = 0;
	public static final int MESSAGE_STATUS_SUCCESS = 1;
	public static final int MESSAGE_STATUS_FAILED = 2;

	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";
	public static final String VIDEO_DIR = "chat/video";

	/**
	 * View types returned by MsgHistory.getItemType; each one selects the row layout and decides
	 * which child views getView looks up.
	 */
	public final static int MESSAGE_TYPE_RECV_IMG = 0;
	public final static int MESSAGE_TYPE_SENT_AUDIO_CALL = 1;
	public final static int MESSAGE_TYPE_SENT_VIDEO_CALL = 2;
	public final static int MESSAGE_TYPE_RECV_AUDIO_CALL = 3;
	public final static int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
	public final static int MESSAGE_TYPE_SENT_TEXT = 5;
	public final static int MESSAGE_TYPE_RECV_TEXT = 6;
	public final static int MESSAGE_TYPE_SENT_IMG = 7;

	public final static int MESSAGE_TYPE_SENT_PASSCARD = -1;
	public final static int MESSAGE_TYPE_RECV_PASSCARD = -2;

	private static final String TAG = "msg";

	private String username;
	private LayoutInflater inflater;
	/**
	 * A copy is made in the constructor, so later changes to the caller's list do not reach the
	 * adapter.
	 */
	private List<MsgHistory> list;
	private Activity activity;
	private Context context;

	/**
	 * The context must be an Activity, because it is cast to one here and anything else throws
	 * ClassCastException.
	 */
	public MessageAdapter(Context context,List<MsgHistory> lis) {
		this.context=context;
		inflater = LayoutInflater.from(context);
		activity = (Activity)context;
		list= new ArrayList<MsgHistory>();
		list.addAll(lis);
	}

	/**
	 * Inserts at the given position, for example 0 to prepend older history; it does not notify,
	 * so call refresh afterwards.
	 */
	public void addAll(int position, List plist) {
		list.addAll(position, plist);
	}

	public void add(MsgHistory mh) {
		list.add(mh);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public MsgHistory getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		MsgHistory msg = getItem(position);
		if(msg != null) {
			// A null record maps to -1 here instead of failing.
			return msg.getItemType();
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		return 8;
	}

	private Map<String,Timer> timers = new Hashtable<String,Timer>();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MsgHistory message = getItem(position);
		int type = getItemViewType(position);
		ViewHolder holder;
		// New rows inflate the layout for their type; a recycled row already has its layout and
		// child views, so only its cached holder is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
				case MESSAGE_TYPE_RECV_IMG: // 收到图片消息
					convertView = inflater.inflate(R.layout.row_received_img, null);
				break;
				case MESSAGE_TYPE_SENT_AUDIO_CALL: // 发出语音呼叫消息
				case MESSAGE_TYPE_SENT_VIDEO_CALL:
					convertView = inflater.inflate(R.layout.row_sent_voice_call, null);
				break;
				case MESSAGE_TYPE_RECV_AUDIO_CALL: // 收到语音呼叫消息
				case MESSAGE_TYPE_RECV_VIDEO_CALL:
					convertView = inflater.inflate(R.layout.row_received_voice_call, null);
				break;
				case MESSAGE_TYPE_SENT_TEXT: // 发出文本消息
					convertView = inflater.inflate(R.layout.row_sent_text, null);
				break;
				case MESSAGE_TYPE_RECV_TEXT: // 收到文本消息
					convertView = inflater.inflate(R.layout.row_received_text , null);
					break;
				case MESSAGE_TYPE_SENT_IMG: // 发出图片消息
					convertView = inflater.inflate(R.layout.row_sent_img, null);
				break;
				case MESSAGE_TYPE_SENT_PASSCARD:
					convertView = inflater.inflate(R.layout.row_sent_passcard, null);
					break;
				case MESSAGE_TYPE_RECV_PASSCARD:
					convertView = inflater.inflate(R.layout.row_received_passcard, null);
					break;
			}

			try {
				holder.head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
				holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
				// The views looked up depend on the type: image rows get the picture view, pass
				// cards get their six fields, and every other type gets the content text.
				if(type == MESSAGE_TYPE_SENT_IMG || type == MESSAGE_TYPE_RECV_IMG) {
					holder.iv = ((ImageView) convertView.findViewById(R.id.iv_chatimg));
				} else if(type == MESSAGE_TYPE_SENT_PASSCARD || type == MESSAGE_TYPE_RECV_PASSCARD) {
					holder.civ_sender_img = (CircleImageView) convertView.findViewById(R.id.headimg);
					holder.iv_chat_key = (ImageView) convertView.findViewById(R.id.chat_key);
					holder.tv_sender = (TextView) convertView.findViewById(R.id.sender);
					holder.tv_xq_name = (TextView) convertView.findViewById(R.id.xqname);
					holder.tv_time = (TextView) convertView.findViewById(R.id.validtime);
					holder.tv_remark = (TextView) convertView.findViewById(R.id.passcardinfo);
				} else {
					holder.tv = ((TextView) convertView.findViewById(R.id.tv_chatcontent));
				}
				// Only outgoing text, image and pass-card rows have the progress bar and the
				// status icon.
				if (type == MESSAGE_TYPE_SENT_TEXT || type == MESSAGE_TYPE_SENT_IMG || type == MESSAGE_TYPE_SENT_PASSCARD) {
					holder.pb = ((ProgressBar) convertView.findViewById(R.id.pb_sending));
					holder.staus_iv = ((ImageView) convertView.findViewById(R.id.msg_status));
				}
			} catch (Exception e) {

			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == MESSAGE_TYPE_SENT_TEXT || type == MESSAGE_TYPE_SENT_IMG || type == MESSAGE_TYPE_SENT_PASSCARD) {
			int status = message.getStatus();
			// Any status other than the three constants leaves both indicators as they were.
			switch (status) {
				case MESSAGE_STATUS_SUCCESS:
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.GONE);
					break;

				case MESSAGE_STATUS_PROGINGRESS:
					holder.pb.setVisibility(View.VISIBLE);
					holder.staus_iv.setVisibility(View.GONE);
					break;

				case MESSAGE_STATUS_FAILED:
					holder.pb.setVisibility(View.GONE);
					holder.staus_iv.setVisibility(View.VISIBLE);
					break;
			}
			holder.pb = ((ProgressBar) convertView.findViewById(R.id.pb_sending));
			holder.staus_iv = ((ImageView) convertView.findViewById(R.id.msg_status));
		}

		// A getIsOut value of 0 marks a received message, which is labelled with getFriendSipId;
		// any other value is labelled "我". Image rows get no text set.
		if (message.getIsOut() == 0) {
			if(type != MESSAGE_TYPE_RECV_IMG) {
				if (type == MESSAGE_TYPE_RECV_PASSCARD) {
					Gson gson = new Gson();
					// The content of a pass-card message is parsed from JSON again on every bind.
					ChatPassCardBean cardBean = gson.fromJson(getItem(position).getContent(), ChatPassCardBean.class);
					setPassCardInfo(holder, cardBean);
				} else {
					holder.tv.setText(getItem(position).getContent());
				}
			}
			holder.tv_userId.setText(getItem(position).getFriendSipId());
		} else {
			if(type != MESSAGE_TYPE_SENT_IMG) {
				if (type == MESSAGE_TYPE_SENT_PASSCARD) {
					Gson gson = new Gson();
					ChatPassCardBean cardBean = gson.fromJson(getItem(position).getContent(), ChatPassCardBean.class);
					setPassCardInfo(holder, cardBean);
				} else {
					holder.tv.setText(getItem(position).getContent());
				}
			}
			holder.tv_userId.setText("我");
		}

		// Looked up on each call rather than cached in the holder.
		TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
		// The first row always shows its time. Later rows show it only when at least 60000 ms (one
		// minute) has passed since the previous message, so a gap of 45 seconds hides it and a gap
		// of 90 seconds shows it.
		if (position == 0) {
			timestamp.setText(Tools.formatTimeString(message.getTimestamp()));
			timestamp.setVisibility(View.VISIBLE);
		} else {
			if (message.getTimestamp() - getItem(position - 1).getTimestamp() < 60000) {
				timestamp.setVisibility(View.GONE);
			} else {
				timestamp.setText(Tools.formatTimeString(message.getTimestamp()));
				timestamp.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Fills the pass-card views; the validity line joins year-month, start time and end time as
	 * "year-month start - end".
	 */
	private void setPassCardInfo(final ViewHolder holder, ChatPassCardBean bean) {
		holder.tv_sender.setText(bean.getSenter());
		holder.tv_xq_name.setText(bean.getXqName());
		holder.tv_time.setText(bean.getYeah_month() + " " + bean.getStartTime() + " - " + bean.getEndTime());
		holder.tv_remark.setText(bean.getRemark());
	}

	/**
	 * Holds the child views found once per inflated row; for a given type, only the fields looked
	 * up in getView are set and the rest stay null.
	 */
	public static class ViewHolder {

		ImageView iv_read_status;
		// 显示已读回执状态
		TextView tv_delivered;
		TextView tv;
		TextView tv_userId;
		ImageView iv;
		ProgressBar pb;
		ImageView staus_iv;
		ImageView head_iv;
		TextView tv_file_name;
		TextView tv_file_size;
		TextView tv_file_download_state;
		ImageView playBtn;
		TextView timeLength;
		TextView size;
		LinearLayout container_status_btn;
		LinearLayout ll_container;
		// 显示已读布局
		TextView tv_ack;

		// 通行证消息->passcard
		CircleImageView civ_sender_img;
		TextView tv_sender;
		TextView tv_xq_name;
		TextView tv_time;
		TextView tv_remark;
		ImageView iv_chat_key;
	}

}
