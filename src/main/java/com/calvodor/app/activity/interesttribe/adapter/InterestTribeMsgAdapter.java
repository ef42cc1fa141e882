/*
 * Shows message rows built from InterestTribeMsgBean, each with an avatar, sender name, relative
 * time and a content line. The content line depends on the message type and on whether the
 * logged-in user is the recipient. Every shown field is set on each bind, including when its value
 * is null, so recycled holders display nothing stale. A long press passes the bean to the
 * OnItemClick callback, and setData swaps in the caller's list and redraws every row.
 */
package com.calvodor.app.activity.interesttribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeMsgBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestTribeMsgAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private OnItemClick onItemClick;
    /**
     * Empty until setData is called; after that it holds the caller's list object, which may be
     * null.
     */
    private List<InterestTribeMsgBean> mList = new ArrayList<>();

    public InterestTribeMsgAdapter(Context context, OnItemClick onItemClick) {
        this.mContext = context;
        this.onItemClick = onItemClick;
    }

    /**
     * The previously passed list is cleared, since mList shares it, unless the same object is
     * passed again. A null list gives zero rows.
     */
    public void setData(List<InterestTribeMsgBean> list) {
        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_interesttribe_msg_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final InterestTribeMsgBean bean = mList.get(position);
        // When there is no image URL, the pending Glide request on the view is cleared first. This
        // stops a load started for an earlier row from replacing the default head image set next.
        if (bean.getHeadImg() != null) {
            Glide.with(mContext).load(bean.getHeadImg()).placeholder(R.mipmap.jy_test_head1).into(viewHolder.item_head);
        } else {
            Glide.clear(viewHolder.item_head);
            viewHolder.item_head.setImageResource(R.mipmap.jy_test_head1);
        }
        if (bean.getNickName() != null) {
            viewHolder.item_from_name.setText(bean.getNickName());
        } else {
            viewHolder.item_from_name.setText("");
        }
        if (bean.getGmtCreate() != null) {
            viewHolder.tv_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        } else {
            viewHolder.tv_time.setText("");
        }
        // Type 1 shows a fixed text and ignores the content. Otherwise, when content exists and
        // both sender and recipient ids are set, a recipient equal to the logged-in username gives
        // nickname + "回复你：" + content, and any other recipient gives "nickname: content". For
        // example, nickname "N" with content "ok" sent to another user shows "N: ok". If either id
        // is missing, the content is shown alone; if the content is missing, the line is empty.
        if (bean.getType() == 1) {
            viewHolder.item_content.setText("赞了你!");
        }else {
            if (bean.getDestContent() != null) {
                if (bean.getFromSysJyh() != null && bean.getToSysJyh() != null) {
                    // NewMainActivity.loginBean must be set whenever both ids are present.
                    if (bean.getToSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                        viewHolder.item_content.setText(bean.getNickName() + "回复你："+bean.getDestContent());
                    } else {
                        viewHolder.item_content.setText(bean.getNickName() + ": " + bean.getDestContent());
                    }
                } else {
                    viewHolder.item_content.setText(bean.getDestContent());
                }
            } else {
                viewHolder.item_content.setText("");
            }
        }
        // Returning false reports the long press as not consumed, after the callback has already
        // run.
        viewHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick.onLongClick(bean);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Holds the row's views, found once per inflated layout.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private com.calvodor.widget.CircleImageView item_head;
        private TextView item_from_name;
        private TextView tv_time;
        private ImageView imageView12;
        private TextView item_content;
        private LinearLayout ly_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ly_layout = (LinearLayout) itemView.findViewById(R.id.ly_layout);
            item_head = (com.calvodor.widget.CircleImageView) itemView.findViewById(R.id.item_head);
            item_from_name = (TextView) itemView.findViewById(R.id.item_from_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            imageView12 = (ImageView) itemView.findViewById(R.id.imageView12);
            item_content = (TextView) itemView.findViewById(R.id.item_content);
        }
    }

    /**
     * Receives the message bean of a long-pressed row.
     */
    public interface OnItemClick{
        void onLongClick(InterestTribeMsgBean bean);
    }
}
