/*
 * Builds the rows of the call history list. Each row shows the caller name, a call type label with
 * a matching direction icon, the call time and an unread dot, plus a check box when multi-select
 * is on. Checked state lives in a SparseBooleanArray keyed by row position, which callers can read
 * or replace. setMultiSelect only sets a flag, which takes effect the next time rows are drawn.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.comunication.bean.HistoryBean;
import com.calvodor.widget.CircleImageView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
    private Context context;
    private List<HistoryBean.CallParams> normal_list ;
    private LayoutInflater inflater;
    /**
     * Maps row position to checked; positions never put there read as false.
     */
    private SparseBooleanArray ischeck;

    public HistoryAdapter(Context _context, List<HistoryBean.CallParams> normallist) {
        this.context = _context;
        normal_list = normallist;
        inflater = LayoutInflater.from(_context);
        ischeck = new SparseBooleanArray();
    }

    public SparseBooleanArray getCheckArray() {
        return ischeck;
    }

    /**
     * Replaces the whole array; entries are keyed by position, so they apply to whichever rows now
     * sit at those indexes.
     */
    public void setCheckArray(SparseBooleanArray ischeck) {
        this.ischeck = ischeck;
    }

    private boolean isMultiSelect = false;

    public void setMultiSelect(boolean b) {
        isMultiSelect = b;
    }

    public boolean getMultiSelect() {
        return isMultiSelect;
    }

    @Override
    public int getCount() {
        return normal_list.size();
    }

    @Override
    public HistoryBean.CallParams getItem(int i) {
        return normal_list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the passed view is ignored, so no state
        // carries over between rows.
        view = inflater.inflate(R.layout.item_history_single,null,false);

        final ViewHolder holder = new ViewHolder();
        HistoryBean.CallParams conversation = getItem(i);
        int msgType = conversation.getType();

        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_unread = (TextView) view.findViewById(R.id.tv_unread);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        // The icon is chosen from the same type code that picks the label below.
        holder.tv_content.setCompoundDrawables(getCallStateIcon(msgType), null, null, null);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.msgState = (ImageView) view.findViewById(R.id.msg_state);
        holder.iv_avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
        // The avatar is loaded, capped at 200×200, only when a URL is present; otherwise the view
        // keeps the layout's own image.
        if (conversation.getUrl() != null) {
            UbiApplication.imageLoader.get(conversation.getUrl(), ImageLoader.getImageListener(holder.iv_avatar, R.mipmap.ic_launcher, R.mipmap.ic_launcher),200,200);
        }
        // Shows the nickname followed by the other party in parentheses, e.g. "Neighbor  (8001)";
        // a null or empty nickname shows only theguy.
        if (conversation.getNickname() != null && !conversation.getNickname().equals("")) {
            holder.tv_name.setText(conversation.getNickname()+"  ("+conversation.getTheguy()+")");
        } else {
            holder.tv_name.setText(conversation.getTheguy());
        }
        String status="";
        // Codes 1–6 map to outgoing and incoming voice, video and intercom labels; any other code
        // leaves the label empty.
        if (msgType==1) {
            status = "  [语音呼出]";
        } else if (msgType==2) {
            status = "  [视频呼出]";
        } else if (msgType==3) {
            status = "  [语音呼入]";
        } else if (msgType==4) {
            status = "  [视频呼入]";
        } else if (msgType==5) {
            status = "  [对讲呼入]";
        } else if (msgType==6) {
            status = "  [对讲呼出]";
        }
        holder.tv_content.setText(status);
        holder.tv_time.setText(conversation.getCalldate());

        holder.cbLayout = (RelativeLayout) view.findViewById(R.id.re_check);
        holder.cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
        // The check box area appears only in multi-select mode, and its state comes from ischeck
        // for this position.
        if (isMultiSelect) {
            holder.cbLayout.setVisibility(View.VISIBLE);
            if (ischeck.get(i)) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        } else {
            holder.cbLayout.setVisibility(View.GONE);
        }

        // 小红点
        if (conversation.getRedpoint() == 0) {
            holder.tv_unread.setVisibility(View.GONE);
        } else {
            holder.tv_unread.setVisibility(View.VISIBLE);
            holder.tv_unread.setText(String.valueOf(""));
        }

        return view;
    }

    /**
     * 根据通话状态改变TextView左侧图标
     */
    private Drawable getCallStateIcon(int callState) {
        Drawable drawable;
        // Codes 3–4 get the incoming icon and 1–2 the outgoing icon. Everything else, including
        // intercom codes 5–6, gets a transparent drawable.
        if (callState == 3 || callState == 4) {
            drawable = context.getResources().getDrawable(R.mipmap.call_in_icon);
        } else if (callState == 1 || callState == 2) {
            drawable = context.getResources().getDrawable(R.mipmap.call_out_icon);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.transparent);
        }

        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size here; with empty bounds the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }


    /**
     * Holds the views of one row; it is built on each call and never stored as a view tag.
     */
    private static class ViewHolder {
        CircleImageView iv_avatar;
        ImageView iv_avatar1;
        ImageView iv_avatar2;
        ImageView iv_avatar3;
        ImageView iv_avatar4;
        ImageView iv_avatar5;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_unread;
        ImageView msgState;
        RelativeLayout cbLayout;
        CheckBox cbSelect;
    }
}
