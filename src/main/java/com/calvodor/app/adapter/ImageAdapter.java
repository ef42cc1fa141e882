/*
 * Shows an array of picture URLs as image cells. Each cell is loaded with Glide over a placeholder
 * image, and tapping it opens PhotoPreviewDialog on that same URL.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.dialog.PhotoPreviewDialog;
import com.calvodor.R;

public class ImageAdapter extends RecyclerView.Adapter {

    private String[] items;
    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public void setData(String[] pictureUrls) {
        if (null != items && items.length > 1)
            items = new String[pictureUrls.length];
        // Whatever the check above does, items ends up referring to the passed array itself. Only
        // the array is swapped; no change notification is sent here.
        items = pictureUrls;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_community_dynamic_image, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder imageViewHolder = ((ImageViewHolder) holder);
        // A null entry gets neither an image load nor a click listener.
        if (null != items[position]) {
            Glide.with(mContext)
                    .load(items[position])
                    .placeholder(R.mipmap.jy_dongtai_dt_sy_1)
                    .into(imageViewHolder.iv_image_item);
            imageViewHolder.iv_image_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new dialog is created per tap, and the URL string is parsed into a Uri for
                    // it.
                    PhotoPreviewDialog dialog = new PhotoPreviewDialog(mContext);
                    dialog.show(Uri.parse(items[position]));
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        // A null or empty array gives 0 items.
        if (null != items && items.length > 0)
            return items.length;
        return 0;
    }

    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image_item;

        public ImageViewHolder(View itemView) {
            super(itemView);
            iv_image_item = (ImageView) itemView.findViewById(R.id.iv_image_item);
        }
    }
}
