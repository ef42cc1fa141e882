/*
 * Binds a RecyclerView of share cells from one list plus two flags: owner, set by setList from the
 * share type, and del, set by the screen. Cells before list.size() are users. For an owner only,
 * one add cell and one delete-toggle cell follow. Every tap goes to the DevShareListener, which
 * does the work.
 */
package com.videogo.ui.cameralist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.videogo.entity.DevShareEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the users a device is shared with. The device's owner (type "1" or none) also gets
 * an "add" cell and a cell that toggles delete mode, in which tapping a user removes the share.
 */
public class DevShareAdapter extends RecyclerView.Adapter<DevShareAdapter.ShareHolder> {

    public interface DevShareListener {
        void addShareUser();

        void onDelButton();

        void delShareUser(int position);
    }

    private final Context context;
    private final DevShareListener listener;
    private List<DevShareEntity.ShareListBean> list = new ArrayList<>();
    private boolean owner;
    private boolean del;

    public DevShareAdapter(Context context, DevShareListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setList(List<DevShareEntity.ShareListBean> list, String type) {
        this.list = list == null ? new ArrayList<DevShareEntity.ShareListBean>() : list;
        // A null type counts as owner, as "1" does; any other value hides the two extra cells.
        owner = type == null || "1".equals(type);
        notifyDataSetChanged();
    }

    public List<DevShareEntity.ShareListBean> getList() {
        return list;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        // Only stores the flag; cells keep their old labels and tap behavior until the caller
        // calls a notify method.
        this.del = del;
    }

    @Override
    public int getItemCount() {
        // Example: an owner with three users gets 5 cells: positions 0 to 2 are users, 3 is add
        // and 4 is the toggle.
        return list.size() + (owner ? 2 : 0);
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareHolder(LayoutInflater.from(context).inflate(R.layout.item_dev_share, parent, false));
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, final int position) {
        if (position < list.size()) {
            // While del is set the label gains a prefix and a tap reports this cell's position;
            // otherwise a tap on a user cell does nothing.
            holder.name.setText(del ? "删除 " + list.get(position).getName() : list.get(position).getName());
            holder.img.setImageResource(R.mipmap.app_contactson);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (del) {
                        // The position is the one from bind time, so the list must be rebound
                        // after a removal before the next tap maps to the right user.
                        listener.delShareUser(position);
                    }
                }
            });
        } else if (position == list.size()) {
            holder.name.setText("添加");
            holder.img.setImageResource(R.mipmap.add);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.addShareUser();
                }
            });
        } else {
            // Only position list.size() + 1 reaches here, and that cell exists only for an owner;
            // its label changes with del.
            holder.name.setText(del ? "完成" : "删除");
            holder.img.setImageResource(R.mipmap.app_contactsoff);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDelButton();
                }
            });
        }
    }

    static class ShareHolder extends RecyclerView.ViewHolder {
        final ImageView img;
        final TextView name;

        ShareHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.share_img);
            name = (TextView) itemView.findViewById(R.id.share_name);
        }
    }
}
