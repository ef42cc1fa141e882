/*
 * Lists service requests, each row showing an address, a time, the checked items, a contact name
 * and a status label. setData swaps in the list, delItem removes one entry, and onBindViewHolder
 * maps the numeric status to text. Tapping the status opens a popup menu whose delete and modify
 * entries call back OnItemClick, and tapping the row calls onItemClick. The menu's delete entry
 * only notifies the listener and leaves the row in place; only delItem removes it.
 */
package com.calvodor.app.activity.lifeonline.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.activity.lifeonline.bean.ExpressMainBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressMainAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<ExpressMainBean> mList = new ArrayList<>();
    /**
     * Receives all three callbacks, each invoked with the bean that was bound to the row when its
     * listener was set.
     */
    private OnItemClick onClick;

    public ExpressMainAdapter(Context context, OnItemClick onClick ){
        mContext = context;
        this.onClick = onClick;
    }

    /**
     * modifyItem and delItem come from the status popup menu; onItemClick comes from a tap on the
     * row.
     */
    public interface OnItemClick{
        void modifyItem(ExpressMainBean bean);
        void delItem(ExpressMainBean bean);
        void onItemClick(ExpressMainBean bean);
    }


    /**
     * Clears the previous list unless it is the same object, then keeps the caller's list by
     * reference; null results in zero rows.
     */
    public void setData(List<ExpressMainBean> list){
        if (mList != null && mList != list && mList.size()>0){
            mList.clear();
        }
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes by equals and then redraws every row, not only the removed one.
     */
    public void delItem(ExpressMainBean bean) {
        mList.remove(bean);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_express_main, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final ExpressMainBean bean = mList.get(position);
        if (bean.getAddress() != null){
            viewHolder.tv_address.setText(bean.getAddress());
        }
        if (bean.getCreateTime() != null){
            viewHolder.tv_time.setText(bean.getCreateTime());
        }
        if (bean.getCheckItem() != null){
            viewHolder.tv_context.setText(bean.getCheckItem());
        }
        if (bean.getLinkmanName() != null){
            viewHolder.tv_name.setText(bean.getLinkmanName());
        }
        // Status 0, 1 and 2 each map to their own label; any other value, e.g. 3 or -1, gets the
        // fourth label.
        if (bean.getStatus() == 0){
            viewHolder.item_status.setText("申请中");
        }else if (bean.getStatus() == 1){
            viewHolder.item_status.setText("已接单");
        }else if (bean.getStatus() == 2){
            viewHolder.item_status.setText("已完成");
        }else {
            viewHolder.item_status.setText("已取消");
        }
        // A new menu is built on each tap and anchored to this row's status view, so it opens next
        // to the tapped row.
        viewHolder.item_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //创建弹出式菜单对象
                PopupMenu popup = new PopupMenu(mContext, viewHolder.item_status);//第二个参数是绑定的那个view
                //获取菜单填充器
                MenuInflater inflater = popup.getMenuInflater();
                //填充菜单
                inflater.inflate(R.menu.popupcheckmenu, popup.getMenu());
                //绑定菜单项的点击事件
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The del and modify ids go to their callbacks; any other item id does
                        // nothing.
                        switch (menuItem.getItemId()) {
                            case R.id.del:
                                onClick.delItem(bean);
                                break;
                            case R.id.modify:
                                onClick.modifyItem(bean);
                            break;
                        }
                        // Returning false reports the menu click as not handled.
                        return false;
                    }
                });
                popup.show();

            }
        });
        // Row taps go through OnNoDoubleClickListener, so the callback runs from onNoDoubleClick
        // rather than onClick.
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onClick.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (mList != null && mList.size()>0){
            return mList.size();
        }
        return 0;
    }

    //ViewHolder
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_address;
        private LinearLayout ly_item;
        private TextView tv_time;
        private TextView tv_name;
        private TextView tv_context;
        private TextView item_status;



        /**
         * Resolves the row's views once per holder for reuse across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            //初始化view
            ly_item = itemView.findViewById(R.id.ly_item);
            tv_context = itemView.findViewById(R.id.tv_context);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_name = itemView.findViewById(R.id.tv_name);
            item_status = itemView.findViewById(R.id.item_status);
        }
    }
}
