/*
 * Lists car records as rows, each with the car number, a status label taken from its check
 * records, a horizontal strip of pictures and a delete icon. setDelImg shows or hides the delete
 * icon on all rows at once. setList copies the records into a fresh list and refreshes. getView
 * reuses row views through a ViewHolder kept in the view's tag and builds a new picture adapter on
 * each bind. Tapping a delete icon hands that row's record to the OnDelItem callback.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertyCarInfoBean;
import com.calvodor.app.view.SpaceItemDecorationHorizontal;

import java.util.ArrayList;
import java.util.List;

public class PsCarinfoListAdapter extends BaseAdapter {

    private Context mContext;

    private List<PropertyCarInfoBean> mList = new ArrayList<>();

    private OnDelItem onDelItem;

    public PsCarinfoListAdapter(Context mContext, OnDelItem onDelItem) {
        this.mContext = mContext;
        this.onDelItem = onDelItem;
    }

    /**
     * Clears the current list before the null check. The records are copied, so the caller's own
     * list is never emptied.
     */
    public void setList(List<PropertyCarInfoBean> beans) {
        mList = new ArrayList<>();
        if (null != beans)
            mList.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * A single flag for the whole list. Changing it redraws every row, so each delete icon follows
     * the new value.
     */
    public void setDelImg(boolean isDel) {
        this.isDel = isDel;
        notifyDataSetChanged();
    }

    private PsRepairDetailAdapter adapter;

    private String[] array = new String[]{
            "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1572719419,2720142763&fm=27&gp=0.jpg",
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=3036655927,3079302992&fm=27&gp=0.jpg"};

    private int count = 1;

    /**
     * Starts false, so delete icons stay hidden until setDelImg(true) is called.
     */
    private boolean isDel = false;

    @Override
    public int getCount() {
        if (null != mList)
            return mList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attach set to false lets the root layout parameters apply,
            // while leaving attachment to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_ps_carinfo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set visibility, because a reused row keeps the visibility it had for its
        // previous position.
        if (isDel) {
            holder.itemDelete.setVisibility(View.VISIBLE);
        }else {
            holder.itemDelete.setVisibility(View.GONE);
        }

        // A null car number leaves the reused row's earlier text in place.
        if (mList.get(position).getCarNumber() != null) {
            holder.textView4.setText(mList.get(position).getCarNumber());
        }

        // Only the first check record decides the label. Status values other than 0, 1 and 2, or
        // no records at all, leave the label empty.
        holder.textView5.setText("");
        // The empty text set just above clears any label left by a reused row before the switch
        // sets a new one. For example, a first record with status 1 shows the case 1 label even if
        // later records differ.
        if (mList.get(position).getCheckInfo() != null && !mList.get(position).getCheckInfo().isEmpty()) {
            int status = mList.get(position).getCheckInfo().get(0).getStatus();
            switch (status) {
                case 0:
                    holder.textView5.setText("审核中");
                    break;
                case 1:
                    holder.textView5.setText("审核通过");
                    break;
                case 2:
                    holder.textView5.setText("审核失败");
                    break;
            }
        }

        holder.itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the record at the position this row was bound to. Removing it is left to
                // the receiver, and the adapter's list changes only when setList is called again.
                onDelItem.delItem(mList.get(position));
            }
        });

        if (mList.get(position).getPicture() != null) {
            // Pictures are one comma-separated string, for example "a.jpg,b.jpg" gives two
            // entries. If the picture is null, the recycled row's adapter is removed.
            String[] pArrays = mList.get(position).getPicture().split(",");

            // The layout manager and picture adapter are replaced on each bind, so a reused row
            // shows only the current car's pictures.
            holder.itemRecycler.setLayoutManager(
                    new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            PsRepairDetailAdapter pictureAdapter = new PsRepairDetailAdapter(mContext, pArrays);
            holder.itemRecycler.setAdapter(pictureAdapter);
        } else {
            holder.itemRecycler.setAdapter(null);
        }
        return convertView;
    }

    private class ViewHolder {

        private RecyclerView itemRecycler;
        private ImageView itemDelete;
        private TextView textView4, textView5;

        public ViewHolder(View v) {
            itemRecycler = v.findViewById(R.id.item_recycler);
            itemDelete = v.findViewById(R.id.item_delete);
            textView4 = v.findViewById(R.id.textView4);
            textView5 = v.findViewById(R.id.textView5);

            // The spacing decoration is added once per holder, in the constructor, so reused rows
            // don't stack extra spacing each time they are bound.
            itemRecycler.addItemDecoration(new SpaceItemDecorationHorizontal(20, false));

        }
    }

    public interface OnDelItem {

        void delItem(PropertyCarInfoBean bean);
    }


}
