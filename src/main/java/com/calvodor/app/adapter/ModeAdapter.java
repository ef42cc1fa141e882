/*
 * Lists security-mode devices in a RecyclerView, split into two groups: sensors with defence type
 * 1, and all other devices, shown as video monitoring. Each row shows the device icon, name and a
 * mode or motion-detection status. The first row of each group also shows a group heading, decided
 * by isFirstOfKind. Row taps hand the clicked bean to the listener given to the constructor.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.EZModeListBean;
import com.videogo.ui.util.EZUitl;

import java.util.ArrayList;
import java.util.List;

public class ModeAdapter extends RecyclerView.Adapter<ModeAdapter.ModeViewHolder> {

    private Context context;
    /**
     * Starts empty and is replaced by reference in setList; it must not be null, since
     * getItemCount calls size on it.
     */
    private List<EZModeListBean> list;
    private OnRecyclerItemClickListener itemClickListener;

    public ModeAdapter(Context context, OnRecyclerItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        list = new ArrayList<>();
    }

    public void setList(List<EZModeListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public interface OnRecyclerItemClickListener{
        void onItemClick(View view, EZModeListBean bean);
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_mode, null);
        ModeViewHolder holder = new ModeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ModeViewHolder holder, final int position) {

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound; the bean is read from the list only
                // when the tap happens.
                itemClickListener.onItemClick(v, list.get(position));
            }
        });

        // Defence type 1 is treated as a sensor, and every other value falls into the video
        // branch.
        if(list.get(position).getDefenceType() == 1) {
            if(isFirstOfKind(position)){
                holder.itemType.setVisibility(View.VISIBLE);
                holder.itemType.setText("安防探测");
            } else {
                holder.itemType.setVisibility(View.GONE);
            }
            holder.itemDevice.setImageResource(R.mipmap.ez_device);
            holder.itemName.setText(list.get(position).getDeviceName());

            // Sensor modes: 0 is sleep, 8 is at home, and any other value is away, so 5 shows away
            // mode.
            if (list.get(position).getIsDefence() == 0) {
                holder.itemStatus.setText("睡眠模式");
                holder.itemStatus.setTextColor(ContextCompat.getColor(context,R.color.color_btns));
            } else if(list.get(position).getIsDefence() == 8) {
                holder.itemStatus.setText("在家模式");
                holder.itemStatus.setTextColor(ContextCompat.getColor(context,R.color.c_777777));
            } else {
                holder.itemStatus.setText("离家模式");
                holder.itemStatus.setTextColor(ContextCompat.getColor(context,R.color.color_btns));
            }

        } else {
            if(isFirstOfKind(position)) {
                holder.itemType.setVisibility(View.VISIBLE);
                holder.itemType.setText("视频监控");
            } else {
                holder.itemType.setVisibility(View.GONE);
            }

            // The camera icon is left to EZUitl.ipcSwitch, which gets the device type, instead of
            // the fixed icon used for sensors.
            EZUitl.ipcSwitch(list.get(position).getDeviceType(),holder.itemDevice,1);
            holder.itemName.setText(list.get(position).getDeviceName());

            // For cameras only 1 means motion detection is on; any other value shows it as off.
            if (list.get(position).getIsDefence() == 1 ) {
                holder.itemStatus.setText("移动侦测启开");
                holder.itemStatus.setTextColor(ContextCompat.getColor(context,R.color.color_btns));
            } else {
                holder.itemStatus.setText("移动侦测关闭");
                holder.itemStatus.setTextColor(ContextCompat.getColor(context,R.color.c_777777));
            }

        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns true when no earlier row belongs to the same group, so the heading appears once per
     * group even if the groups interleave. With [camera, sensor, camera], positions 0 and 1 return
     * true, and position 2 returns false because position 0 is also a camera. Each call scans
     * every earlier row.
     */
    private boolean isFirstOfKind(int position) {
        boolean sensor = list.get(position).getDefenceType() == 1;
        for (int i = 0; i < position; i++) {
            if ((list.get(i).getDefenceType() == 1) == sensor) {
                return false;
            }
        }
        return true;
    }

    static class ModeViewHolder extends RecyclerView.ViewHolder{

        private ImageView itemDevice;
        private TextView itemName, itemStatus, itemType;
        private RelativeLayout itemLayout;

        public ModeViewHolder(View itemView) {
            super(itemView);
            itemType = (TextView) itemView.findViewById(R.id.item_type);
            itemDevice = (ImageView) itemView.findViewById(R.id.item_device);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemStatus = (TextView) itemView.findViewById(R.id.item_status);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);

        }
    }
}
