/*
 * Lists scenes for editing, each row with a name, an off image and a checkbox. Checked states live
 * in a static SparseArray keyed by position, shared by all instances and by the static getter and
 * setter; setList rebuilds it with every position unchecked. setEdit shows or hides the checkboxes
 * and enables or disables the row, and clicks on enabled rows go to the listener with the holder
 * and position. removeItem changes no data and only notifies the view.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vallavel.entity.HDLModelQueryBean;
import com.vallavel.listener.ItemOnClickModelSetListener;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;

import java.util.List;

public class HdlModelSetAdapter extends RecyclerView.Adapter<HdlModelSetAdapter.ModelSetViewHolder> {

    /**
     * Static, so a second adapter's setList replaces the map the first one reads.
     */
    private static SparseArray<Boolean> isSelected;
    private Context context;
    private List<HDLModelQueryBean> list;
    private ItemOnClickModelSetListener listener;
    public boolean isEdit;


    public HdlModelSetAdapter(Context context, ItemOnClickModelSetListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * list must not be null: the loop below reads its size.
     */
    public void setList(List<HDLModelQueryBean> list) {
        this.list = list;
        isSelected = new SparseArray<>();
        // Example: three scenes give keys 0, 1 and 2, each false.
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
        this.notifyDataSetChanged();
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    @Override
    public ModelSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_modelset, parent, false);
        ModelSetViewHolder viewHolder = new ModelSetViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ModelSetViewHolder holder, final int position) {
        holder.itemText.setText(list.get(position).getName());

        if (isEdit) {
            holder.itemCheck.setVisibility(View.VISIBLE);
            // A disabled layout fires no click, so itemOnClick runs only in edit mode.
            holder.itemLayout.setEnabled(true);
        } else {
            holder.itemCheck.setVisibility(View.GONE);
            holder.itemLayout.setEnabled(false);
        }

        // A recycled holder cancels its earlier request, so a late response cannot land in this image.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            // Cleared so a row whose off image is null keeps no old handle.
            holder.imageContainer = null;
        }
        if (list != null && list.get(position).getImgoff() != null) {
            holder.imageContainer = UbiApplication.imageLoader.get(list.get(position).getImgoff(),
                    ImageLoader.getImageListener(holder.itemImg, R.mipmap.hdl_defualt_model, R.mipmap.error_close));
        }
        // The map must hold a key for every position: a missing key returns null, and unboxing
        // null for setChecked throws.
        holder.itemCheck.setChecked(isSelected.get(position));

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.itemOnClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns the live map, so changes made through it show on the next bind.
     */
    public static SparseArray<Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(SparseArray<Boolean> isSelected) {
        HdlModelSetAdapter.isSelected = isSelected;
    }

    public void removeItem(int position) {
        // The entry must already be gone from the list, or the counts no longer match.
        this.notifyDataSetChanged();
        this.notifyItemRemoved(position);
        // Rebinding from the removed position on refreshes the positions that later rows' click
        // listeners capture.
        this.notifyItemRangeChanged(position, list.size());
    }

    public static class ModelSetViewHolder extends RecyclerView.ViewHolder {
        public CheckBox itemCheck;
        private ImageView itemImg;
        private TextView itemText;
        private LinearLayout itemLayout;
        private ImageLoader.ImageContainer imageContainer;

        public ModelSetViewHolder(View itemView) {
            super(itemView);
            itemCheck = (CheckBox) itemView.findViewById(R.id.item_check);
            itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            itemText = (TextView) itemView.findViewById(R.id.item_text);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

}
