/*
 * Renders each DetectorEntity as a list row. Each row shows the detector's location, an online or
 * offline label coloured by status, and a type icon chosen by EZUitl.detectorSwitch. setData swaps
 * the backing list and triggers a redraw. A null or empty list gives zero rows. ViewHolder keeps
 * the three child views on the recycled row through setTag, so findViewById runs once per inflated
 * row.
 */
package com.videogo.ui.detectorlist;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.videogo.entity.DetectorEntity;
import com.videogo.ui.util.EZUitl;

import java.util.List;

public class DetectorAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<DetectorEntity> list;   //探测器列表
    private Context context;

    public DetectorAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView never calls getItem when there is
        // nothing to show.
        return list != null && list.size() > 0 ? list.size() : 0 ;
    }

    public void setData(List<DetectorEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public DetectorEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0. DetectorActivity's click handler relies on position, not id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_list_detector, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries the holder tagged when it was first inflated.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        DetectorEntity entity = getItem(position);
        viewHolder.textName.setText(entity.getLocation());
        // Only olStatus 0 counts as online and is drawn in color_btns. Any other value, such as 1
        // or -1, shows the offline label in grey.
        if(entity.getOlStatus() == 0){
            viewHolder.textStatus.setText("在线");
            viewHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.color_btns));
        }else{
            viewHolder.textStatus.setText("下线");
            viewHolder.textStatus.setTextColor(ContextCompat.getColor(context,R.color.grey));
        }
        // The icon is chosen from the detector type by EZUitl.
        EZUitl.detectorSwitch(entity.getDetectorType(),viewHolder.imgDetector);
        return convertView;
    }

    public static class ViewHolder{
        public ImageView imgDetector;
        public TextView textName;
        public TextView textStatus;

        public ViewHolder(View convertView){
            imgDetector = (ImageView)convertView.findViewById(R.id.img_detector);
            textName = (TextView)convertView.findViewById(R.id.text_name);
            textStatus = (TextView)convertView.findViewById(R.id.text_status);
        }
    }
}
