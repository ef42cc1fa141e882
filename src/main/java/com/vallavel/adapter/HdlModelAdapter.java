/*
 * Shows the scenes of the current area in a RecyclerView, each row with a name and an image loaded
 * through the shared Volley ImageLoader. The selected scene for each area lives in the static
 * HDLActivity.scenesSelectedPositions list, indexed by HDLActivity.mainPosition: the selected row
 * loads its on image, all others their off image. A click sends the scene's command to the
 * listener, records the row as selected and redraws every row.
 */
package com.vallavel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.vallavel.entity.HDLScreensBean;
import com.vallavel.listener.OnClickItemListenerModel;
import com.vallavel.ui.HDLActivity;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;

import java.util.List;

public class HdlModelAdapter extends RecyclerView.Adapter<HdlModelAdapter.ModelViewHolder> {

    private Context context;
    private List<HDLScreensBean> list;
    private OnClickItemListenerModel itemListener;

    public HdlModelAdapter(Context context, List<HDLScreensBean> list, OnClickItemListenerModel listener) {
        this.context = context;
        this.list = list;
        this.itemListener = listener;
    }

    public void setList(List<HDLScreensBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public ModelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hdl_model, null);
        ModelViewHolder viewHolder = new ModelViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ModelViewHolder holder, final int position) {

        holder.itemName.setText(list.get(position).getName());

        // Only the selected scene of the current area shows its "on" image. All others show the
        // "off" image. A rebound holder cancels its earlier request first, so a late response
        // cannot land in this image.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        // Requires an entry for mainPosition. Example: with 2 stored for the current area, row 2
        // loads getImg while rows 0, 1 and 3 load getImgoff.
        if (HDLActivity.scenesSelectedPositions.get(HDLActivity.mainPosition) == position) {

            // The listener shows hdl_defualt_model while loading and error_close if the request
            // fails.
            holder.imageContainer = UbiApplication.imageLoader.get(list.get(position).getImg(),
                    ImageLoader.getImageListener(holder.itemImg, R.mipmap.hdl_defualt_model, R.mipmap.error_close));
        } else {
            holder.imageContainer = UbiApplication.imageLoader.get(list.get(position).getImgoff(),
                    ImageLoader.getImageListener(holder.itemImg, R.mipmap.hdl_defualt_model, R.mipmap.error_close));
        }


        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so it holds only while rows keep their
                // places until the next rebind.
                itemListener.onClickItem(list.get(position).getCmd());
                HDLActivity.scenesSelectedPositions.set(HDLActivity.mainPosition, position);
                // Every row must rebind, because the previously selected row has to switch back to
                // its off image.
                notifyDataSetChanged();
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

    static class ModelViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemImg;
        private TextView itemName;
        private LinearLayout itemLayout;
        /**
         * Handle of the last request this holder started; null until the first bind.
         */
        private ImageLoader.ImageContainer imageContainer;

        public ModelViewHolder(View itemView) {
            super(itemView);
            itemImg = (ImageView) itemView.findViewById(R.id.item_img);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
        }
    }

}
