/*
 * Shows saved scenes followed by two action tiles, add and delete, in a RecyclerView. setList
 * appends two empty HDLModelQueryBean placeholders, and onBindViewHolder turns the last row into
 * the delete tile and the second-last into the add tile. Scene rows show a shortened name and
 * their off image, loaded through the shared Volley ImageLoader. A click on a tile reports 1 for
 * delete and 2 for add to the listener, which decides what follows.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vallavel.entity.HDLModelQueryBean;
import com.vallavel.listener.HdlSetItemOnClickListener;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;

import java.util.ArrayList;
import java.util.List;

public class HdlModelListAdapter extends RecyclerView.Adapter<HdlModelListAdapter.ModelListViewHolder> {
    private Context context;
    private List<HDLModelQueryBean> list;
    private HdlSetItemOnClickListener clickListener;

    public HdlModelListAdapter(Context context, HdlSetItemOnClickListener listener) {
        this.context = context;
        this.clickListener = listener;
    }

    public void setList(List<HDLModelQueryBean> list) {
        // A null or empty list becomes a new list, so after setList the adapter always has at
        // least the two action rows.
        if (list == null || list.size() <= 0) {
            list = new ArrayList<>();
        }
        // The caller's list object itself gains the placeholders; passing the same list again adds
        // two more each time.
        list.add(new HDLModelQueryBean());
        list.add(new HDLModelQueryBean());
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public ModelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_model_set, null);
        ModelListViewHolder viewHolder = new ModelListViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ModelListViewHolder holder, final int position) {
        if (list != null && list.size() > 0) {
            // Example: three scenes give size 5, so rows 0 to 2 are scenes, row 3 is add and row 4
            // is delete.
            if (position == list.size() - 1) {
                holder.itemModel.setImageResource(R.mipmap.hdl_delete_model);
                holder.itemName.setVisibility(View.GONE);
                holder.itemImg.setVisibility(View.GONE);
                holder.itemModel.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 2) {
                holder.itemModel.setImageResource(R.mipmap.hdl_add_model);
                holder.itemName.setVisibility(View.GONE);
                holder.itemImg.setVisibility(View.GONE);
                holder.itemModel.setVisibility(View.VISIBLE);
            } else {
                holder.itemModel.setVisibility(View.GONE);
                holder.itemName.setVisibility(View.VISIBLE);
                holder.itemImg.setVisibility(View.VISIBLE);

                // Names longer than five characters keep their first four plus "..."; "Living
                // Room" becomes "Livi...", while a five-character name shows whole.
                if (list.get(position).getName() != null && list.get(position).getName().length() > 5) {
                    holder.itemName.setText(list.get(position).getName().substring(0, 4) + "...");
                } else {
                    holder.itemName.setText(list.get(position).getName());
                }
                // A recycled holder cancels its earlier request, so a late response cannot land
                // in this image.
                if (holder.imageContainer != null) {
                    holder.imageContainer.cancelRequest();
                }
                holder.imageContainer = UbiApplication.imageLoader.get(list.get(position).getImgoff(),
                        ImageLoader.getImageListener(holder.itemImg, R.mipmap.hdl_defualt_model, R.mipmap.error_close));
            }

            // Set on every row, but itemModel is GONE on scene rows, so only the two tiles take
            // clicks; the captured position picks the type.
            holder.itemModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == list.size() - 1) {
                        // 类型为1为删除情景模式
                        clickListener.OnClickSetModle(1);
                    } else {
                        // 类型为2为添加情景模式
                        clickListener.OnClickSetModle(2);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    static class ModelListViewHolder extends RecyclerView.ViewHolder {
        private ImageView itemImg;
        private TextView itemName;
        private ImageView itemModel;
        /**
         * Handle of the last image request, so the next bind can cancel it.
         */
        private ImageLoader.ImageContainer imageContainer;

        public ModelListViewHolder(View itemView) {
            super(itemView);
            itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemModel = (ImageView) itemView.findViewById(R.id.item_model);
        }
    }
}
