/*
 * Binds a list of evaluation records into rows that show a rating, text, author name, time, avatar
 * and an optional picture grid. A long press on a row hands that row's record back to the owner
 * through OnItemClick. The owner fills the list with setData and can later drop a single record
 * with delItem, which removes it through List.remove and redraws every row.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.HomeMakingDetailBean;
import com.calvodor.app.adapter.ImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeMakingDetailAdapter extends RecyclerView.Adapter{
    /**
     * Starts as an empty list so getItemCount works before setData is called. setData then
     * replaces the reference with the caller's list, so delItem removes from that same list
     * object.
     */
    private List<HomeMakingDetailBean.Evaluation> mList = new ArrayList<>();
    private Context mContext;
    private OnItemClick mOnItemClick;
    public HomeMakingDetailAdapter(Context context,OnItemClick onItem) {
        mOnItemClick = onItem;
        mContext = context;
    }

    /**
     * * 点击list 删除自身
     */
    public void delItem(HomeMakingDetailBean.Evaluation evaluation){
        // A null argument is ignored and causes no redraw.
        if (evaluation!= null){
            mList.remove(evaluation);
            notifyDataSetChanged();
        }
    }
    /**
     * Adopts the caller's list by reference and redraws every row. A null list is accepted and
     * shows no rows, because getItemCount checks for null.
     */
    public void setData(List<HomeMakingDetailBean.Evaluation> list) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_life_online_home_making_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder itemHolder = (MyViewHolder) holder;
        final HomeMakingDetailBean.Evaluation bean = mList.get(position);

        // The rating is cast because RatingBar.setRating takes a float.
        itemHolder.rating_bar.setRating((float)bean.getRating());

        itemHolder.item_content.setText(bean.getContent());
        // Only an anonymity flag of 0 shows the user's name. Any other value, such as 1, shows the
        // fixed anonymous label instead.
        if (bean.getIsAnonymous() == 0){
            itemHolder.item_from_name.setText(bean.getUserName());
        }else {
            itemHolder.item_from_name.setText("匿名用户");
        }
        itemHolder.tv_time.setText(bean.getLeaveTime());

        //加载头像
        Glide.with(mContext).load(bean.getHeadPortrait()).into(itemHolder.item_head);

        // When the picture string is null, the grid's adapter is cleared so a recycled holder
        // shows no pictures of an earlier row. A string such as "a,b" splits
        // into two images in a 3-column grid.
        if (bean.getPicture() != null){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
            itemHolder.rv_img.setLayoutManager(gridLayoutManager);
            String pictures[] = bean.getPicture().split(",");
            ImageAdapter imageAdapter = new ImageAdapter(mContext);
            imageAdapter.setData(pictures);
            itemHolder.rv_img.setAdapter(imageAdapter);
        } else {
            itemHolder.rv_img.setAdapter(null);
        }

        // The listener captures the bean bound here, so a long press hands the owner this row's
        // record. Returning false leaves the long press unconsumed.
        itemHolder.ly_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClick.onItemClick(bean);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 both for a null list from setData and for an empty list.
        return mList == null || mList.size() < 1 ? 0 : mList.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only has to set values.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ly_layout;
        private RatingBar rating_bar;
        private ImageView item_head;
        private TextView item_from_name;
        private TextView tv_time;
        private TextView item_content;
        private RecyclerView rv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            ly_layout = itemView.findViewById(R.id.ly_layout);
            rating_bar = itemView.findViewById(R.id.rating_bar);
            item_head = itemView.findViewById(R.id.item_head);
            item_from_name = itemView.findViewById(R.id.item_from_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            item_content = itemView.findViewById(R.id.item_content);
            rv_img = itemView.findViewById(R.id.rv_img);
        }
    }

    /**
     * Implemented by the owner, which receives the record that was long-pressed and can pass it to
     * delItem.
     */
    public interface OnItemClick{
        void onItemClick(HomeMakingDetailBean.Evaluation bean);
    }
}
