/*
 * Shows the comments on one community post in a RecyclerView, one swipeable row per comment with
 * avatar, name, text and relative time. setLists replaces the whole list, while addMsg and delMsg
 * change one entry; each of these then redraws every row. Tapping a row's delete control opens a
 * confirmation dialog. Only a confirmed delete hands the comment to the OnLongClick callback given
 * at construction, and the adapter itself does not remove it from the list.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.view.SwipeItemLayout;
import com.calvodor.R;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.entity.CommunityDynamicBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicDetailAdapter extends RecyclerView.Adapter {

    /**
     * Backing list. setLists stores the caller's list itself rather than a copy, so later addMsg
     * and delMsg calls change that same object. getItemCount accepts null here, but addMsg and
     * delMsg need a non-null list.
     */
    private List<CommunityDynamicBean.commentBean> dates = new ArrayList<>();
    private Context mContext;
    private OnLongClick onLongClick;

    /**
     * Despite its name, this is called only from showDialog after the delete is confirmed; this
     * adapter sets no long-press listener.
     */
    public interface OnLongClick{
        void onLongClick(CommunityDynamicBean.commentBean bean);
    }

    public CommunityDynamicDetailAdapter(Context mContext,OnLongClick onLongClick){
        this.onLongClick=onLongClick;
        this.mContext=mContext;
    }

    public void setLists(List<CommunityDynamicBean.commentBean> lists){
        this.dates=lists;
        this.notifyDataSetChanged();
    }

    public void addMsg(CommunityDynamicBean.commentBean bean){
        dates.add(bean);
        notifyDataSetChanged();
    }

    /**
     * remove(Object) uses the bean's equals and drops only the first match. If nothing matches,
     * the list stays as it was but every row is still redrawn.
     */
    public void delMsg(CommunityDynamicBean.commentBean bean){
        dates.remove(bean);
        notifyDataSetChanged();
    }

        @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_community_dynamic_detail, parent, false);
        return new MyViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final CommunityDynamicBean.commentBean bean=dates.get(position);

        // A non-empty recipient marks a reply, shown as "sender@recipient", for example "Ann@Bob".
        // A null or empty recipient shows only the sender.
        if(bean.getToSysName()!=null&& !bean.getToSysName().equals("")){
            viewHolder.item_from_name.setText(bean.getFromSysName()+"@"+bean.getToSysName());
        }else{
            viewHolder.item_from_name.setText(bean.getFromSysName());
        }
        viewHolder.item_detail.setText(bean.getCommentInfo());
        // The creation time string is turned into a timestamp by DateUtil, and TimeUtil then
        // formats it as a time relative to now.
        viewHolder.tv_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        // A new listener is attached on every bind and captures this position's bean, so a
        // recycled row always deletes the comment it currently shows.
        viewHolder.t_delete_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(bean);
            }
        });
        // With no image URL the default avatar is shown, so a reused row does not keep the previous
        // row's avatar.
        if(bean.getHeadImage()!=null&&!bean.getHeadImage().equals("")){
            Glide.with(mContext).load(bean.getHeadImage()).placeholder(R.mipmap.home_making_user_title).into(viewHolder.item_head);
        }else{
            Glide.with(mContext).load(R.mipmap.home_making_user_title).into(viewHolder.item_head);
        }
        // The location line is hidden on every bind, so it never shows in this list.
        viewHolder.item_location.setVisibility(View.GONE);
    }

    private void showDialog(final CommunityDynamicBean.commentBean bean){
        // The dialog is centered and shows the delete-confirmation string over a background image.
        // The user's choice comes back as a code through OnResultListener.onCall.
        new TwoBtnDialogFrag(mContext, R.mipmap.emptydialog_bg, mContext.getResources().getString(R.string.delete_confirm), Gravity.CENTER, new OnResultListener() {
            @Override
            public void onCall(int code, Object result) {
                // 0 means the delete was confirmed
                if (code == 0) {
                    onLongClick.onLongClick(bean);
                }
            }
        }).showDialog();
    }

    @Override
    public int getItemCount() {
        // Gives 0 for a null or empty list, so passing null to setLists shows no rows instead of
        // throwing.
        return ((dates == null || dates.size() <= 0) ? 0 : dates.size());
    }

    /**
     * Looks up the row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView item_head;//头像
        private TextView item_from_name;//昵称
        private TextView item_detail;//回复内容
        private TextView item_location;//地址
        private TextView t_delete_item;//删除
        private TextView tv_time;

        private SwipeItemLayout ly_item;//侧滑布局

        public MyViewHolder(View itemView) {
            super(itemView);
            ly_item=itemView.findViewById(R.id.ly_item);
            item_head=itemView.findViewById(R.id.item_head);
            item_from_name=itemView.findViewById(R.id.item_from_name);
            tv_time=itemView.findViewById(R.id.tv_time);
            item_detail=itemView.findViewById(R.id.item_detail);
            t_delete_item=itemView.findViewById(R.id.t_delete_item);
            item_location=itemView.findViewById(R.id.item_location);
        }
    }
}
