/*
 * Fills a grid of images from an array of strings, loading each cell with Glide.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvodor.R;

public class PsRepairDetailAdapter extends RecyclerView.Adapter<PsRepairDetailAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference. Its length is the item count, so the array must be non-null.
     */
    private String[] dataArray;

    public PsRepairDetailAdapter(Context mContext, String[] dataArray) {
        this.mContext = mContext;
        this.dataArray = dataArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_repair, parent, false);
        ViewHolder viewHolder = new ViewHolder(mView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each image is requested at 200 by 200 pixels, and the error mipmap is shown when loading
        // fails. Calling into on a recycled view replaces that view's earlier request.
        Glide.with(mContext)
                .load(dataArray[position])
                .override(200, 200)
                .error(R.mipmap.fzjy)
                .into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return dataArray.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgView;

        public ViewHolder(View itemView) {
            super(itemView);
            imgView = (ImageView) itemView.findViewById(R.id.item_image);
        }
    }
}
