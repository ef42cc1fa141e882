/*
 * Fills a grid of device-category tiles from a list of integer codes, where each code from 0 to 5
 * picks a fixed icon and label. For codes 0 and 1 the tile also shows an alarm dot, based on a
 * flag in the "Login" preferences. That flag is read every time the tile is bound, so a refresh
 * shows its latest value. Codes outside 0–5 leave the tile as it was inflated or recycled.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.viewholders.IV_TV_ViewHolder;
import com.calvodor.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class IntelligenceDevAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list so that getCount works before setList is called.
     */
    private List<Integer> devTypes;

    public IntelligenceDevAdapter(Context context) {
        this.context = context;
        devTypes = new ArrayList<>();
    }

    /**
     * Replaces the codes and redraws; tiles follow the list order.
     */
    public void setList(List<Integer> devTypes) {
        this.devTypes = devTypes;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return devTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        IV_TV_ViewHolder holder;
        // The holder is filled once per new view and then reused from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.iv_tv_horizontal, null);
            holder = new IV_TV_ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            holder.textView = (TextView) convertView.findViewById(R.id.tv);
            holder.alarmNoticePiont = (ImageView) convertView.findViewById(R.id.alarm_notice_piont);
            convertView.setTag(holder);
        } else {
            holder = (IV_TV_ViewHolder) convertView.getTag();
        }
        if (devTypes != null) {
            // Code 0 reads SP_IsDevAlarmMsg and code 1 reads SP_IsDoorAlarmMsg. Both default to
            // false, so the dot stays hidden until a flag is stored.
            if (devTypes.get(position) == 0) {
                boolean isAlarm = (Boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "Login", "SP_IsDevAlarmMsg", false);
                if (isAlarm) holder.alarmNoticePiont.setVisibility(View.VISIBLE);
                else holder.alarmNoticePiont.setVisibility(View.GONE);
                holderFactory(holder, R.mipmap.tiny_camera, "安防监控");
            } else if (devTypes.get(position) == 1){
                boolean isAlarm = (Boolean) SharedPreferencesUtil.getObject(UbiApplication.getInstance().getApplicationContext(), "Login", "SP_IsDoorAlarmMsg", false);
                if (isAlarm) holder.alarmNoticePiont.setVisibility(View.VISIBLE);
                else holder.alarmNoticePiont.setVisibility(View.GONE);
                holderFactory(holder, R.mipmap.tiny_door, "门口机监控");
            }else if (devTypes.get(position) == 2) {
                // Codes 2 to 5 set only the icon and label.
                holderFactory(holder, R.mipmap.tiny_curtain, "智能控制");
            } else if (devTypes.get(position) == 3) {
                holderFactory(holder, R.mipmap.tiny_air, "空气质量");
            } else if (devTypes.get(position) == 4) {
                holderFactory(holder, R.mipmap.tiny_lock, "门锁控制");
            } else if(devTypes.get(position) == 5){
                holderFactory(holder,R.mipmap.dev_more,"更多设备");
            }
        }
        return convertView;
    }

    /**
     * Sets one tile's icon and label.
     */
    private void holderFactory(IV_TV_ViewHolder holder, int res, String devName) {
        holder.imageView.setImageResource(res);
        holder.textView.setText(devName);
    }


}
