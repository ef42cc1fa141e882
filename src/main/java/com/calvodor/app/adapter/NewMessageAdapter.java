/*
 * Lists the call-history entries of one conversation, choosing a sent or received row layout and a
 * direction label from each entry's type. The type also serves as the recycle view type, so a
 * recycled view carries the layout inflated for that type. Outgoing rows name the user as "我", and
 * incoming ones show the showName passed to the constructor. Each row's timestamp view shows the
 * entry's call date.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.ChatPassCardBean;
import com.calvodor.widget.CircleImageView;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 通话记录adpter
 *
 */
public class NewMessageAdapter extends BaseAdapter {

    private Context context;
    private List<ConversationDetail.ConversationDetailParams> list;
    private LayoutInflater inflater;
    private Map<String, Timer> timers = new Hashtable<String, Timer>();
    private String showName;

    // 1为呼出语音，2为呼出视频
    public static final int TYPE_AUDIO_CALL = 1;
    public static final int TYPE_VIDEO_CALL = 2;
    /**
     * 3 and 4 are the incoming counterparts of 1 and 2; 5 and 6 are group intercom calls in and
     * out.
     */
    public static final int TYPE_AUDIO_INCALL = 3;
    public static final int TYPE_VIDEO_INCALL = 4;
    public static final int TYPE_GROUP_INCALL = 5;
    public static final int TYPE_GROUP_CALL = 6;


    public NewMessageAdapter(Context context, List<ConversationDetail.ConversationDetailParams> lis, String showName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showName = showName;
        this.list = lis;
    }

    /**
     * Clears the old list before replacing it, unless it is the same list, so a caller still
     * holding a different old list sees it emptied.
     */
    public void setList(List<ConversationDetail.ConversationDetailParams> mhs) {
        if (list != mhs) {
            list.clear();
        }
        this.list = mhs;
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public ConversationDetail.ConversationDetailParams getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the raw type lets the list keep separate recycle pools for the sent and received
     * layouts. A null entry gives -1, the value of Adapter.IGNORE_ITEM_VIEW_TYPE, so that row is
     * not recycled.
     */
    public int getItemViewType(int position) {
        ConversationDetail.ConversationDetailParams msgHistory = getItem(position);
        if (msgHistory != null) {
            return msgHistory.getType();
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // Eight view types allow type values 0 to 7, which covers the six constants used here.
        return 8;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ConversationDetail.ConversationDetailParams message = getItem(position);
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();
            // Outgoing types 1, 2 and 6 share the sent layout, and incoming types 3, 4 and 5 share
            // the received layout.
            switch (type) {
                case TYPE_AUDIO_CALL:
                case TYPE_VIDEO_CALL:
                case TYPE_GROUP_CALL:
                    convertView = inflater.inflate(R.layout.row_sent_voice_call, null);
                    break;
                case TYPE_AUDIO_INCALL:
                case TYPE_VIDEO_INCALL:
                case TYPE_GROUP_INCALL:
                    convertView = inflater.inflate(R.layout.row_received_voice_call, null);
                    break;
            }
            try {

                // Only the head image, user id and content text are stored in the holder. The
                // other holder fields are read only by setPassCardInfo.
                holder.head_iv = ((ImageView) convertView.findViewById(R.id.iv_userhead));
                holder.tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            } catch (Exception e) {
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Labels follow the call direction: outgoing rows show "我" as the user and incoming rows
        // show showName. Any other type value leaves the texts from the layout or the previous
        // binding.
        switch (type) {
            case TYPE_AUDIO_CALL:
                holder.tv.setText("音频呼出");
                holder.tv_userId.setText("我");
                break;
            case TYPE_VIDEO_CALL:
                holder.tv.setText("视频呼出");
                holder.tv_userId.setText("我");
                break;
            case TYPE_AUDIO_INCALL:
                holder.tv.setText("音频呼入");
                holder.tv_userId.setText(showName);
                break;
            case TYPE_VIDEO_INCALL:
                holder.tv.setText("视频呼入");
                holder.tv_userId.setText(showName);
                break;
            case TYPE_GROUP_INCALL:
                holder.tv.setText("对讲呼入");
                holder.tv_userId.setText(showName);
                break;
            case TYPE_GROUP_CALL:
                holder.tv.setText("对讲呼出");
                holder.tv_userId.setText("我");
                break;
            default:
                break;
        }

        // The timestamp view is looked up on every bind instead of being held in the holder, and
        // it is set visible each time.
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            timestamp.setText(message.getCalldate());
        timestamp.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Fills a pass-card row from a ChatPassCardBean, joining the year-month, start time and end
     * time as "yearMonth start - end".
     */
    private void setPassCardInfo(ViewHolder holder, ChatPassCardBean chatPassCardBean) {
        holder.tv_sender.setText(chatPassCardBean.getSenter());
        holder.tv_xq_name.setText(chatPassCardBean.getXqName());
        holder.tv_time.setText(chatPassCardBean.getYeah_month() + " " + chatPassCardBean.getStartTime() + " - " + chatPassCardBean.getEndTime());
        holder.tv_remark.setText(chatPassCardBean.getRemark());
    }

    /**
     * Shared by both row layouts. Fields that a binding does not assign stay null.
     */
    public static class ViewHolder {
        ImageView iv;
        TextView tv_delivered;
        TextView tv_ack;
        TextView tv_file_download_state;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_sender;
        TextView tv_xq_name;
        TextView tv_time;
        TextView tv_remark;
        LinearLayout ll_container;
        TextView timeLength;
        LinearLayout container_status_btn;
        ProgressBar pb;
        TextView size;
        ImageView staus_iv;
        ImageView playBtn;
        CircleImageView civ_sender_img;
        TextView tv;
        ImageView iv_read_status;
        ImageView head_iv;
        ImageView iv_chat_key;
        TextView tv_userId;
    }
}
