/*
 * Binds a list of CrafterMainBean posts to rows in a RecyclerView. Each row shows a category tag,
 * a grid of images, text, the author's avatar and name, a relative time, and like and comment
 * counts. Taps on the row, avatar, like, comment and the owner menu are passed to the OnClick
 * callback with the bean and its bound position. The adapter itself only changes like counts and
 * removes items. When setType is "1", posts owned by the logged-in user get a modify/delete menu.
 */
package com.calvodor.app.activity.lifeonline.adapter;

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
import com.calvodor.app.activity.lifeonline.bean.CrafterMainBean;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;
import com.calvodor.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CrafterAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<CrafterMainBean> mList = new ArrayList<>();
    private OnClick onClick;
    /**
     * "1" turns on the owner menu for the current user's posts. Any other value hides it on every
     * row.
     */
    private String type = "0";

    public CrafterAdapter(Context context, OnClick onClicks) {
        this.mContext = context;
        this.onClick = onClicks;
    }

    /**
     * Keeps the caller's list by reference rather than copying it. A different old list that still
     * has items is cleared first, and delItem later removes entries from this same caller-owned
     * list.
     */
    public void setData(List<CrafterMainBean> mList) {
        if (this.mList != null && this.mList != mList && this.mList.size() > 0) this.mList.clear();
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Expects isPraise to already hold the new state. For example, with sumPraise at 4, an
     * isPraise of 1 gives 5 and any other value gives 3. The whole list is then redrawn.
     */
    public void setChange(CrafterMainBean bean, int position) {
        if (bean.getIsPraise() == 1) bean.setSumPraise(bean.getSumPraise() + 1);
        else bean.setSumPraise(bean.getSumPraise() - 1);
        notifyDataSetChanged();
    }

    /**
     * Removes the item by equals and rebinds every row, so the positions captured in the click
     * listeners are refreshed.
     */
    public void delItem(CrafterMainBean bean) {
        mList.remove(bean);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the new type only shows on rows bound after the call.
     */
    public void setType(String types) {
        this.type = types;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_crafter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CrafterMainBean bean = mList.get(position);

        if (bean == null) return;
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClick.onDetailClick(bean, position);
            }
        });

        // The menu appears only in owner mode and only when the post's sysJyh matches the
        // logged-in username.
        if (type.equals("1") && bean.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
            viewHolder.ly_choose_item.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ly_choose_item.setVisibility(View.GONE);
        }
        // Only typeId 0 and 1 set the tag's text and colour.
        if (bean.getTypeId() == 0) {
            viewHolder.tv_housing_type.setText("能工巧匠");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));
        } else if (bean.getTypeId() == 1) {
            viewHolder.tv_housing_type.setText("求助");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }
        // The picture field is a comma-separated list. For example, "a.jpg,b.jpg" splits into two
        // cells in a 3-column grid, with a new ImageAdapter for each bind.
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);//定义一个网格布局管理器
            viewHolder.ry_image_item.setLayoutManager(gridLayoutManager);//设置布局管理器
            String[] imgStr = bean.getPicture().split(",");
            ImageAdapter imageAdapter = new ImageAdapter(mContext);
            imageAdapter.setData(imgStr);
            viewHolder.ry_image_item.setAdapter(imageAdapter);
        } else {
            // Clearing the adapter stops a recycled row from showing the images of an earlier
            // post.
            viewHolder.ry_image_item.setAdapter(null);
        }
        if (bean.getDescDetail() != null)
            viewHolder.tv_item_content.setText(bean.getDescDetail());
        if (bean.getHeadImage() != null) Glide.with(mContext).load(bean.getHeadImage())
                .into(viewHolder.head_img);
        else Glide.clear(viewHolder.head_img);
        if (bean.getNickName() != null)
            viewHolder.tv_name.setText(bean.getNickName());
        if (bean.getGmtCreate() != null)
            viewHolder.tv_item_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        if (bean.getTitle() != null) viewHolder.tv_item_name.setText(bean.getTitle());
        viewHolder.tv_make_like_count.setText(bean.getSumPraise() + "");
        viewHolder.iv_comment_count.setText(bean.getSumComment() + "");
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

        viewHolder.ly_choose_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialog(viewHolder.iv_choose, bean, position);
            }
        });
        viewHolder.head_img.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClick.toApplyPage(bean, position);
            }
        });

    }

    /**
     * Builds the modify/delete popup menu anchored to the row's choose icon and passes the chosen
     * action to the callback. Returning false reports the click as not consumed.
     */
    private void showCheckDialog(ImageView iv_choose, CrafterMainBean bean, int position) {
        PopupMenu popupMenu = new PopupMenu(mContext, iv_choose);
        MenuInflater inflator = popupMenu.getMenuInflater();
        inflator.inflate(R.menu.popupcheckmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.modify:
                        onClick.modifyItem(bean, position);
                        break;
                    case R.id.del:
                        onClick.delItem(bean, position);
                        break;
                }

                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null or empty, so a null list from setData does not crash the
        // RecyclerView.
        if (mList != null && mList.size() >= 1) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Receives every row interaction together with the bean and the position it had when it was
     * bound. Only setChange and delItem change the adapter's own data.
     */
    public interface OnClick {
        void onDetailClick(CrafterMainBean bean, int position);

        void addLike(CrafterMainBean bean, int position);

        void comment(CrafterMainBean bean, int position);

        void modifyItem(CrafterMainBean bean, int position);

        void delItem(CrafterMainBean bean, int position);

        void toApplyPage(CrafterMainBean bean, int position);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ly_item, ly_choose_item;
        private TextView tv_item_name, tv_item_content, tv_item_time, tv_make_like_count, iv_comment_count, tv_housing_type, tv_name;
        private ImageView iv_choose, iv_make_like, iv_comment;
        private RecyclerView ry_image_item;
        private CircleImageView head_img;


        public ViewHolder(View view) {
            super(view);
            ly_item = view.findViewById(R.id.ly_item);
            ly_choose_item = view.findViewById(R.id.ly_choose_item);
            tv_item_name = view.findViewById(R.id.tv_item_name);
            tv_item_content = view.findViewById(R.id.tv_item_content);
            ry_image_item = view.findViewById(R.id.ry_image_item);
            tv_item_time = view.findViewById(R.id.tv_item_time);
            iv_choose = view.findViewById(R.id.iv_choose);
            iv_make_like = view.findViewById(R.id.iv_make_like);
            tv_make_like_count = view.findViewById(R.id.tv_make_like_count);
            iv_comment = view.findViewById(R.id.iv_comment);
            iv_comment_count = view.findViewById(R.id.iv_comment_count);
            tv_housing_type = view.findViewById(R.id.tv_housing_type);
            head_img = view.findViewById(R.id.head_img);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
