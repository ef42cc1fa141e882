/*
 * Shows up to ten image URIs in a grid, followed by one extra cell that acts as an add button.
 * Tapping an image previews it, long-pressing asks to delete it, and tapping the add cell asks the
 * host through DelImage to add one. The adapter keeps its own list, filled by setList. After a
 * confirmed delete it removes the item from that list first and then passes the position to the
 * host, so the host can update its own data.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.dialog.PhotoPreviewDialog;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class CommonImgListAdapter extends RecyclerView.Adapter {

    /**
     * This is the adapter's own list; setList refills it in place rather than keeping the caller's
     * list.
     */
    private List<Uri> dataList = new ArrayList<>();
    private Context context;
    private DelImage delImage;


    public CommonImgListAdapter(Context context, DelImage delImage) {
        this.context = context;
        this.delImage = delImage;
    }

    public void setList(List<Uri> List1) {
        dataList.clear();
        if (List1 != null) {
            for (Uri item : List1) {
                // Items past the tenth are dropped: passing 12 URIs keeps the first 10, giving 11
                // cells including the add cell.
                if(dataList.size()<10){
                    dataList.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void delImg(int position){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_repair, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Integer imgRes = R.mipmap.jy_wuye_futu;
        if (dataList == null || dataList.size() < 1) {
            Glide.with(context).load(imgRes).override(200, 200).into(viewHolder.itemImage);
        } else {
            // position equals the list size only for the trailing add cell. With 3 images,
            // positions 0 to 2 load URIs and position 3 shows the placeholder.
            if (position == dataList.size()) {
                Glide.with(context).load(imgRes).override(200, 200).into(viewHolder.itemImage);
            } else {
                Glide.with(context).load(dataList.get(position))
                        .override(200, 200)
                        .error(R.mipmap.fzjy)
                        .into(viewHolder.itemImage);
            }
        }
        viewHolder.itemImage.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (dataList == null || dataList.size() < 1) {
                    delImage.addImg();
                } else {
                    if (position == dataList.size()) {
                        delImage.addImg();
                    } else {
                        PhotoPreviewDialog dialog = new PhotoPreviewDialog(context);
                        dialog.show(dataList.get(position));
                    }
                }
            }
        });
        viewHolder.itemImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (dataList == null || dataList.size() < 1) {
                    return false;
                } else {
                    if (position == dataList.size()) {
                        return false;
                    } else {
                        new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "确定删除图片？", Gravity.CENTER, new OnResultListener() {
                            @Override
                            public void onCall(int res, Object result) {
                                if (res == 0) {
                                    // The position captured at bind time is used. Removal and
                                    // notify happen before the host callback, so the host sees the
                                    // adapter's list already shortened.
                                    dataList.remove(position);
                                    notifyDataSetChanged();
                                    delImage.delImg(position);
                                }
                            }
                        }).showDialog();
                        // Returning true consumes the touch so the click handler does not also
                        // fire after the dialog opens.
                        return true;
                    }
                }

            }
        });

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView itemImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_image);
        }
    }



    @Override
    public int getItemCount() {
        // The count is one more than the list size, so the add cell is present even when the list
        // is empty or holds ten images.
        return (dataList == null || dataList.size() < 1) ? 1 : dataList.size() + 1;
    }

    /**
     * Host callbacks: delImg reports the index of a confirmed delete, and addImg reports a tap on
     * the add cell.
     */
    public interface DelImage {
        void delImg(int position);
        void addImg();
    }

}
