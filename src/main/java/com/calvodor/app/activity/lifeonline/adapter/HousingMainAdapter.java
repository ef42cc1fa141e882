/*
 * Binds housing posts into rows showing a title, description, type badge, picture grid, relative
 * time, and like and comment counts. The type passed to the constructor selects one of two modes.
 * In mode 1 the row shows an options button whose popup offers delete and modify, and the like and
 * comment icons are made unclickable; in any other mode a tap on the row opens the post. Every
 * user action goes to the owner through OnViewClick with the bean and its position, while
 * setChange and delItem let the owner adjust counts or remove a post afterward.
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

import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.HousingMainBean;
import com.calvodor.app.adapter.ImageAdapter;
import com.calvodor.util.DateUtil;
import com.calvodor.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class HousingMainAdapter extends RecyclerView.Adapter{
    private Context mContext;
    private List<HousingMainBean> mList = new ArrayList<>();
    private OnViewClick onViewClick;
    /**
     * A value of 1 selects the editing mode with the options button; any other value selects the
     * browsing mode, where row taps open the post.
     */
    private int mType;
    public HousingMainAdapter(int type, Context context, OnViewClick onClick) {
        mContext = context;
        onViewClick = onClick;
        mType = type;
    }
    /**
     * Adopts the caller's list by reference and redraws; a null list shows no rows, because
     * getItemCount checks for null.
     */
    public void setData(List<HousingMainBean> list){
        if (mList != null && mList.size() > 0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }
    /**
     * Adjusts the like count from the bean's praise flag, which the caller must already have set
     * to its new state. A flag of 1 turns a count of 4 into 5, and any other value turns 4 into 3.
     * The whole list redraws, not just the one row.
     */
    public void setChange(HousingMainBean bean,final int position){
        if ( bean.getIsPraise() == 1){
            bean.setSumPraise(bean.getSumPraise() + 1);
        }else {
            bean.setSumPraise(bean.getSumPraise() - 1);
        }
        notifyDataSetChanged();
    }

    /**
     * * 点击list 删除自身
     * @param bean
     */
    public void delItem(HousingMainBean bean){
        // Removes through List.remove(Object) and depends on setData having been given a non-null
        // list.
        mList.remove(bean);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_housing_main_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final HousingMainBean bean = mList.get(position);

        //初始化 选择事件
        if (mType == 1){
            viewHolder.iv_choose.setVisibility(View.VISIBLE);
            viewHolder.iv_make_like.setClickable(false);
            viewHolder.iv_comment.setClickable(false);
        }else {

           //查看详情
            viewHolder.ly_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewClick.onItemClick(bean,position);
                }
            });
        }

        if (bean.getTitle() != null){
            viewHolder.tv_item_name.setText(bean.getTitle());
        }
        if (bean.getDescDetail() != null){
            viewHolder.tv_item_content.setText(bean.getDescDetail());
        }
        //0出租，1求租，其他购置
        if (bean.getTypeId() == 0){
            viewHolder.tv_housing_type.setText("出租");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#F7C75F"));
        }else if (bean.getTypeId()  == 1 ){
            viewHolder.tv_housing_type.setText("求租");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }else {
            viewHolder.tv_housing_type.setText("购置");
            viewHolder.tv_housing_type.setBackgroundColor(Color.parseColor("#54B6F7"));
        }


        //加载图片
        viewHolder.ry_image_item.setVisibility(View.VISIBLE);
        // The grid was just made visible, so a recycled row that was hidden for having no pictures
        // shows again; a null or empty string hides it. A string such as "x,y,z" splits into three
        // images and fills one row of the 3-column grid.
        if (bean.getPicture() != null && !bean.getPicture().isEmpty()){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
            viewHolder.ry_image_item.setLayoutManager(gridLayoutManager);
            String pictures[] = bean.getPicture().split(",");
            ImageAdapter imageAdapter = new ImageAdapter(mContext);
            imageAdapter.setData(pictures);
            viewHolder.ry_image_item.setAdapter(imageAdapter);

        }else {
            viewHolder.ry_image_item.setVisibility(View.GONE);
        }


        // A null creation time skips the time text. Otherwise the date is converted to a timestamp
        // and then to relative text by the shared utilities.
        if (bean.getGmtCreate() != null){
            viewHolder.tv_item_time.setText(TimeUtil.getRelativeTime2(DateUtil.dateToStamp(bean.getGmtCreate())));
        }

        //点赞数
        viewHolder.tv_make_like_count.setText(bean.getSumPraise()+"");
        //评论数
        viewHolder.iv_comment_count.setText(bean.getSumComment()+"");

        //点赞
        viewHolder.iv_make_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick.addLike(bean,position);
            }
        });
        //评论
        viewHolder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick.comment(bean,position);
            }
        });
        // Setting a click listener makes a view clickable again, so the disabling done earlier in
        // this method is repeated here, after the listeners are attached. Without this step, mode
        // 1 rows would still send likes and comments to the owner.
        if (mType == 1){
            viewHolder.iv_make_like.setClickable(false);
            viewHolder.iv_comment.setClickable(false);
        }
        //操作菜单
        viewHolder.iv_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckDialog(viewHolder.iv_choose,bean,position);
            }
        });
    }

    /**
     * 显示删除/修改菜单
     * @param img
     */
    private void showCheckDialog( ImageView  img,
                                  final HousingMainBean bean,
                                  final int position) {
        // Builds a new popup from the popupcheckmenu resource each time it is opened, anchored to
        // the row's options button. The del and modify entries forward the row's bean and position
        // to the owner, and any other entry does nothing.
        PopupMenu popupMenu = new PopupMenu(mContext, img);
        //加载布局
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popupcheckmenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.del:
                        onViewClick.delItem(bean,position);
                        break;
                    case R.id.modify:
                        onViewClick.modifyItem(bean,position);
                        break;
                    default:
                        break;
                }
                // Returns false whichever entry was chosen; the owner call has already run by this
                // point.
                return false;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        // Gives 0 both for a null list and for an empty one.
        return mList != null && mList.size() > 0 ? mList.size() : 0 ;
    }

    /**
     * Caches every child view of a post row once per inflated layout.
     */
    public class  ViewHolder  extends RecyclerView.ViewHolder{
        private  LinearLayout ly_item; // 点击详情
        private TextView tv_item_name;
        private TextView  tv_item_content;
        private RecyclerView ry_image_item;
        private TextView tv_item_time;
        private ImageView iv_choose;
        private ImageView iv_make_like;
        private TextView  tv_make_like_count;
        private ImageView iv_comment;
        private TextView iv_comment_count;
        private TextView tv_housing_type;
        public ViewHolder(View view) {
            super(view);
            ly_item = (LinearLayout) view.findViewById(R.id.ly_item);
            tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
            tv_item_content = (TextView) view.findViewById(R.id.tv_item_content);
            ry_image_item =(RecyclerView)view.findViewById(R.id.ry_image_item);
            tv_item_time =(TextView) view.findViewById(R.id.tv_item_time);
            iv_choose=(ImageView)view.findViewById(R.id.iv_choose);
            iv_make_like=(ImageView) view.findViewById(R.id.iv_make_like);
            tv_make_like_count=(TextView) view.findViewById(R.id.tv_make_like_count);
            iv_comment=(ImageView) view.findViewById(R.id.iv_comment);
            iv_comment_count=(TextView) view.findViewById(R.id.iv_comment_count);
            tv_housing_type=(TextView) view.findViewById(R.id.tv_housing_type);
        }
    }

    /**
     * Every method receives the bean together with the adapter position it was bound at.
     */
    public interface OnViewClick{
        void addLike(HousingMainBean bean, int position);
        void onItemClick(HousingMainBean bean, int position);
        void comment(HousingMainBean bean, int position);
        void delItem(HousingMainBean bean, int position);
        void modifyItem(HousingMainBean bean, int position);
    }
}
