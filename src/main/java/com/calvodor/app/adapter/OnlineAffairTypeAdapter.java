/*
 * Shows affair types as a RecyclerView of checkboxes that act as a single choice. sparseArray
 * holds the checked state per position, and setList resets every entry to false. A check change on
 * any row marks that row alone as true and schedules a full refresh, so all checkboxes redraw from
 * the array.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PropertySpinnerBean;

import java.util.List;

public class OnlineAffairTypeAdapter extends RecyclerView.Adapter<OnlineAffairTypeAdapter.ViewHolder> {
    private Context mContext;
    private List<PropertySpinnerBean> dataList;
    /**
     * Maps each position to its checked state. After setList it has an entry for every position,
     * and onBindViewHolder unboxes it.
     */
    public SparseArray<Boolean> sparseArray;

    public OnlineAffairTypeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The array is rebuilt on each call, so a new list starts with nothing selected.
     */
    public void setList(List<PropertySpinnerBean> list) {
        this.dataList = list;
        sparseArray = new SparseArray<>();
        if (null == list || list.size() == 0) {
            notifyDataSetChanged();
        } else {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                sparseArray.append(i, false);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_online_affair_type, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.itemName.setText(dataList.get(position).getName());
        // drop the listener of the previous binding so setChecked does not trigger it
        holder.itemCheck.setOnCheckedChangeListener(null);
        // The state comes from the array, not from the recycled checkbox, so a reused holder does
        // not show another row's tick.
        holder.itemCheck.setChecked(sparseArray.get(position));
        holder.itemCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change, including unticking, makes this row the only true entry. With 3
                // items, tapping item 1 leaves {0: false, 1: true, 2: false}, and a ticked box
                // stays ticked after the refresh when tapped again.
                int size = dataList.size();
                for (int i = 0; i < size; i++) {
                    if (i == position) {
                        sparseArray.append(i, true);
                    } else {
                        sparseArray.append(i, false);
                    }
                }
                // The refresh is posted rather than called inline, so it runs after the current
                // check-change callback returns.
                specialUpdate();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return null == dataList || dataList.size() == 0 ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox itemCheck;
        private TextView itemName;

        public ViewHolder(View itemView) {
            super(itemView);
            itemCheck = (CheckBox) itemView.findViewById(R.id.item_check);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    /*特殊更新*/
    private void specialUpdate() {
        // The Handler binds to the looper of the calling thread, here the one delivering the check
        // change.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };
        handler.post(r);
    }


}
