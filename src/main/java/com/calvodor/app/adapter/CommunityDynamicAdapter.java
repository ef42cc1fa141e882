/*
 * Binds community posts to cards showing the author, the house name with relative post time, the
 * text, like and comment counts, the author's avatar and a three-column grid of picture URLs.
 * Every tap is forwarded to the host through one OnClickListener, passing the bound post and its
 * position. The adapter itself changes data only in setList, delItem and setChange. Whether the
 * current user owns a post is decided by comparing the post's owner field with the username on
 * NewMainActivity.loginBean, which must be set before rows are bound or tapped.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.entity.CommunityDynamicBean;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicAdapter extends RecyclerView.Adapter<CommunityDynamicAdapter.ItemViewHolder> {

    private Context mContext;
    private List<CommunityDynamicBean> mLists = new ArrayList<>();
    /**
     * Only the value 1 affects binding; it turns on the owner check for the menu icon.
     */
    private int type = 0;
    private OnClickListener onClickListener = null;

    public CommunityDynamicAdapter(Context mContext, OnClickListener itemClick) {
        this.mContext = mContext;
        this.onClickListener = itemClick;
    }

    public void setList(List<CommunityDynamicBean> lists) {
        // The old list is cleared before it is replaced, unless it is the same object the caller
        // passed in.
        if (mLists != null && mLists != lists && mLists.size() > 0) {
            mLists.clear();
        }
        // The clear above empties the previous list object itself, so any caller still holding
        // that list sees it emptied. The new list is then kept by reference.
        mLists = lists;
        notifyDataSetChanged();
    }

    public void delItem(CommunityDynamicBean bean) {
        // Removal uses the bean's equals, so the same object from the list, or an equal one, must
        // be passed.
        mLists.remove(bean);
        notifyDataSetChanged();
    }

    public void setChange(CommunityDynamicBean bean, int position) {
        // Expects isPraise to already hold the new state. With sumPraise 5, "1" gives 6 and any
        // other value gives 4.
        if (bean.getIsPraise().equals("1")) {
            bean.setSumPraise(bean.getSumPraise() + 1);
        } else {
            bean.setSumPraise(bean.getSumPraise() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * No refresh is sent, so rows already bound keep their menu icon state until they are rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_community_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        final CommunityDynamicBean bean = mLists.get(position);
        holder.itemTitle.setText(bean.getNickName());
        // gmtCreate is turned into a timestamp by DateUtil.dateToStamp and then into relative text
        // by TimeUtil.getRelativeTime2.
        holder.itemTime.setText(bean.getHouseName() + " " + TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        holder.itemContent.setText(bean.getDescDetail());
        // Counts are prefixed with an empty string so the int becomes text, rather than being
        // taken by setText as a string resource id.
        holder.textView14.setText("" + bean.getSumPraise());
        holder.textView15.setText("" + bean.getSumComment());
        // With no avatar URL nothing is loaded, and the image view is not changed.
        if (bean.getHeadImage() != null && !bean.getHeadImage().equals("")) {
            Glide.with(mContext).load(bean.getHeadImage()).into(holder.itemHead);
        }
        holder.imageView20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.onClickListener(bean, position);
            }
        });

        holder.imageView19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.addLike(bean, position);
            }
        });

        // The menu icon is only made visible for the current user's own posts when type is 1; it
        // is hidden for other posts, so a recycled row does not keep it shown.
        if (type == 1) {
            if (bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                holder.imageView12.setVisibility(View.VISIBLE);
            } else {
                holder.imageView12.setVisibility(View.GONE);
            }
        }

        holder.imageView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCheckDialog(holder.imageView12, bean, position);
            }
        });

        // The grid is shown first and hidden again when there are no pictures, so a recycled card
        // is reset either way.
        holder.linearLayout2.setVisibility(View.VISIBLE);
        if (bean.getPrcture() != null && !bean.getPrcture().isEmpty()) {
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            holder.linearLayout2.setLayoutManager(manager);
            // The picture field is a comma-separated list, so "a.jpg,b.jpg" yields two URLs in the
            // grid. A new layout manager and ImageAdapter are created on every bind.
            String[] pictureUrls = bean.getPrcture().split(",");
            ImageAdapter adapter = new ImageAdapter(mContext);
            adapter.setData(pictureUrls);
            holder.linearLayout2.setAdapter(adapter);
        } else {
            holder.linearLayout2.setVisibility(View.GONE);
        }

        holder.cl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.goDetail(bean, position);
            }
        });

        holder.itemHead.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // When the owner taps the avatar, titleImg is called; for anyone else, titleMsg is
                // called.
                if (bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                    onClickListener.titleImg(bean, position);
                } else {
                    onClickListener.titleMsg(bean, position);
                }
            }
        });
    }

    /**
     * Anchors a popup menu to the row's menu icon and maps its del and modify items to the host
     * callbacks, with the bound post and position.
     */
    private void showCheckDialog(ImageView imageView12, final CommunityDynamicBean bean, final int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, imageView12);
        final MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.popupcheckmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.del:
                        onClickListener.delItem(bean, position);
                        break;
                    case R.id.modify:
                        onClickListener.modifyItem(bean, position);
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }

    // 创建ViewHolder 需传入一个View作为参数
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout cl_item;
        private CircleImageView itemHead;
        private ImageView imageView12, imageView19, imageView20;
        private TextView itemTitle;
        private TextView itemTime;
        private TextView itemContent, textView14, textView15;
        private RecyclerView linearLayout2;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cl_item = itemView.findViewById(R.id.cl_item);
            linearLayout2 = itemView.findViewById(R.id.linearLayout2);
            itemHead = itemView.findViewById(R.id.item_head);
            imageView12 = itemView.findViewById(R.id.imageView12);
            imageView19 = itemView.findViewById(R.id.imageView19);
            imageView20 = itemView.findViewById(R.id.imageView20);
            itemTitle = itemView.findViewById(R.id.item_from_name);
            itemTime = itemView.findViewById(R.id.item_time);
            itemContent = itemView.findViewById(R.id.item_content);
            textView14 = itemView.findViewById(R.id.textView14);
            textView15 = itemView.findViewById(R.id.textView15);

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (mLists == null || mLists.size() < 1) ? 0 : mLists.size();
    }

    /**
     * Host callbacks, each given the bound post and its adapter position. They cover the two icon
     * taps, the card tap, the avatar tap split by ownership, and the two menu actions.
     */
    public interface OnClickListener {
        void onClickListener(CommunityDynamicBean bean, int position);

        void goDetail(CommunityDynamicBean bean, int position);

        void titleMsg(CommunityDynamicBean bean, int position);

        void delItem(CommunityDynamicBean bean, int position);

        void titleImg(CommunityDynamicBean bean, int position);

        void addLike(CommunityDynamicBean bean, int position);

        void modifyItem(CommunityDynamicBean bean, int position);
    }
}
