/*
 * Displays a tribe's posts in a RecyclerView, one row per InterestTribeDetailBean, and forwards
 * each row action to the OnClick callback given at construction. The caller owns the list. setData
 * installs it, while setChange and delItem change a bean or the list and then rebind every row.
 * setType works with the logged-in username from NewMainActivity.loginBean to decide whether a row
 * shows the edit/delete menu. Because setType does not trigger a redraw, it has to be called
 * before setData or before the next refresh. Each bind wires listeners that capture the bean and
 * the position it had at bind time.
 */
package com.calvodor.app.activity.interesttribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.interesttribe.bean.InterestTribeDetailBean;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class InterestTribeDetailAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private OnClick onClick;
    /**
     * Starts as an empty list so that getItemCount works before setData is called. After setData
     * it is the caller's list object, which may be null.
     */
    private List<InterestTribeDetailBean> mList = new ArrayList<>();
    /**
     * Compared with "1" in onBindViewHolder; the default "0" hides the menu row on every post.
     */
    private String type = "0";

    public InterestTribeDetailAdapter(Context context, OnClick onClick) {
        this.mContext = context;
        this.onClick = onClick;
    }

    /**
     * Clearing before replacing empties the list object the caller passed last time, since mList
     * holds that reference. Passing that same list object again keeps its contents. A null list is
     * accepted and shows zero rows.
     */
    public void setData(List<InterestTribeDetailBean> list) {
        if (mList != null && mList != list && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Applies a like toggle locally, so getIsPraise must already hold the new state. A value of 1
     * adds one and any other value subtracts one: a sum of 5 becomes 6 after liking and 4 after
     * unliking. The bean is changed in place and every row is rebound, so the position argument
     * does not narrow the refresh.
     */
    public void setChange(InterestTribeDetailBean bean, int position) {
        if (bean.getIsPraise() == 1) {
            bean.setSumPraise(bean.getSumPraise() + 1);
        } else {
            bean.setSumPraise(bean.getSumPraise() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to bean (by equals) from the shared list, then rebinds every
     * row. A bean that is not in the list leaves it unchanged.
     */
    public void delItem(InterestTribeDetailBean bean) {
        mList.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; rows already on screen keep their menu visibility until they are
     * rebound.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_interesrtribe_detail_item, parent, false);
        return new InterestTribeDetailAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null element skips binding, so that holder keeps whatever the previous row put into
        // it.
        final InterestTribeDetailBean bean = mList.get(position);
        if (bean == null) {
            return;
        }

        // Opening the post reports the bean and the position it had when this row was bound.
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClick.onDetailClick(bean, position);
            }
        });
        // The menu row is shown only for qualifying rows and hidden otherwise, so a recycled holder
        // does not keep it. getSysJyh() must be non-null when type is "1".
        if (type.equals("1") && bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())){
            viewHolder.ly_choose_item.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ly_choose_item.setVisibility(View.GONE);
        }
        // Only type ids 0 and 1 set the label text and background; for any other id the label
        // keeps its earlier text and colour.
        if (bean.getTypeId() == 0) {
            viewHolder.tv_housing_type.setText("活动");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));
        } else if (bean.getTypeId() == 1) {
            viewHolder.tv_housing_type.setText("讨论");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
            // recycled holders may have hidden the image grid
            viewHolder.ry_image_item.setVisibility(View.VISIBLE);
            GridLayoutManager manager = new GridLayoutManager(mContext, 3);
            viewHolder.ry_image_item.setLayoutManager(manager);
            // The picture field holds a comma-separated list, so "a.jpg,b.jpg" yields two cells in
            // a three-column grid. A new layout manager and ImageAdapter are built on each bind.
            String[] splitStr = bean.getPicture().split(",");
            ImageAdapter imageAdapter = new ImageAdapter(mContext);
            imageAdapter.setData(splitStr);
            viewHolder.ry_image_item.setAdapter(imageAdapter);
        } else {
            viewHolder.ry_image_item.setVisibility(View.GONE);
        }
        // These fields are written only when non-null; a null value leaves the text or image that
        // the holder showed before.
        if (bean.getDescDetail() != null) {
            viewHolder.tv_item_content.setText(bean.getDescDetail());
        }
        if (bean.getHeadImage() != null) {
            Glide.with(mContext).load(bean.getHeadImage()).into(viewHolder.head_img);
        }
        if (bean.getNickName() != null) {
            viewHolder.tv_name.setText(bean.getNickName());
        }
        if (bean.getGmtCreate() != null) {
            // The creation date string goes through DateUtil.dateToStamp and then
            // TimeUtil.getRelativeTime2, and the returned text is shown.
            viewHolder.tv_item_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        }
        if (bean.getTitle() != null) {
            viewHolder.tv_item_name.setText(bean.getTitle());
        }
        // Each count is concatenated with an empty string to turn the number into text, so 0 shows
        // as "0".
        viewHolder.tv_make_like_count.setText(bean.getSumPraise() + "");
        viewHolder.iv_comment_count.setText(bean.getSumComment()+"");
        viewHolder.iv_make_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.addLike(bean, position);
            }
        });
        viewHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.comment(bean, position);
            }
        });
        // Tapping the menu row opens a popup anchored on iv_choose. The listener is set on every
        // row, including rows where the menu row is hidden.
        viewHolder.ly_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialog(viewHolder.iv_choose, bean, position);
            }
        });
    }

    /**
     * Builds the popup from R.menu.popupcheckmenu and maps its del and modify items to the
     * callback's delItem and modifyItem; any other id does nothing. Returning false reports the
     * click as not handled by this listener. The adapter removes nothing itself: a row disappears
     * only when the callback later calls this adapter's delItem.
     */
    private void showCheckDialog(ImageView iv, InterestTribeDetailBean bean, int position) {
        PopupMenu popup = new PopupMenu(mContext, iv);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popupcheckmenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.del:
                        onClick.delItem(bean, position);
                        break;
                    case R.id.modify:
                        onClick.modifyItem(bean, position);
                        break;
                }
                return false;
            }
        });
        popup.show();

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
     * Holds the row's views, found once per inflated layout, so binding does not search the view
     * tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ly_item,ly_choose_item;
        private TextView tv_item_name, tv_item_content;
        private RecyclerView ry_image_item;
        private TextView tv_item_time;
        private ImageView iv_choose;
        private ImageView iv_make_like;
        private TextView tv_make_like_count;
        private ImageView iv_comment;
        private TextView iv_comment_count;
        private TextView tv_housing_type;
        private com.calvodor.widget.CircleImageView head_img;
        private TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ly_item = (LinearLayout) itemView.findViewById(R.id.ly_item);
            ly_choose_item = (LinearLayout) itemView.findViewById(R.id.ly_choose_item);
            tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
            tv_item_content = (TextView) itemView.findViewById(R.id.tv_item_content);
            ry_image_item = (RecyclerView) itemView.findViewById(R.id.ry_image_item);
            tv_item_time = (TextView) itemView.findViewById(R.id.tv_item_time);
            iv_choose = (ImageView) itemView.findViewById(R.id.iv_choose);
            iv_make_like = (ImageView) itemView.findViewById(R.id.iv_make_like);
            tv_make_like_count = (TextView) itemView.findViewById(R.id.tv_make_like_count);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            iv_comment_count = (TextView) itemView.findViewById(R.id.iv_comment_count);
            tv_housing_type = (TextView) itemView.findViewById(R.id.tv_housing_type);
            head_img = (com.calvodor.widget.CircleImageView) itemView.findViewById(R.id.head_img);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Receives each row action with the bean and its bind-time position; delItem and modifyItem
     * come only from the popup menu.
     */
    public interface OnClick {
        void addLike(InterestTribeDetailBean bean, int position);
        void comment(InterestTribeDetailBean bean, int position);
        void delItem(InterestTribeDetailBean bean, int position);
        void modifyItem(InterestTribeDetailBean bean, int position);
        void onDetailClick(InterestTribeDetailBean bean, int position);
    }
}
