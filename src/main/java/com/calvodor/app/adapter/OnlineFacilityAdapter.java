/*
 * Backs a list of facility service rows, each showing a title, a description and a three-line
 * detail of property office, time and hourly price. setList stores the list and asks for a redraw.
 * getView reuses or inflates a row and tags both action icons with the row's position. One shared
 * click listener reads that tag back, finds the stored bean and passes the listener from the
 * constructor a map holding "position" and a "type" of 1 for call or 2 for apply. The constructor
 * sets no list, so the adapter shows zero rows until setList is called.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyFacilityBean;
import com.calvodor.util.GsonUtil;

import java.util.List;

/**
 * 物业服务列表适配器
 */
public class OnlineFacilityAdapter extends BaseAdapter{

    /**
     * Null until setList runs; getCount counts both null and an empty list as zero rows.
     */
    private List<PropertyFacilityBean>dataList;
    private Context mContext;
    private OnItemListener itemListener;

    public OnlineFacilityAdapter(Context context, OnItemListener listener){
        this.mContext = context;
        this.itemListener = listener;
    }

    /**
     * Only the reference is stored, and notifyDataSetChanged makes the list view ask for rows
     * again.
     */
    public void setList(List<PropertyFacilityBean>list){
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(null!=dataList && dataList.size()!=0){
            return dataList.size();
        }
        return 0;
    }

    @Override
    public PropertyFacilityBean getItem(int position) {
        // Parses the string from GsonUtil.GsonString back into a new PropertyFacilityBean, so the
        // row is drawn from a freshly parsed object, while the click listener passes the stored
        // bean from dataList.
        Gson gson = new Gson();
        String jsonString = GsonUtil.GsonString(dataList.get(position));
        PropertyFacilityBean bean = gson.fromJson(jsonString, PropertyFacilityBean.class);
        return bean;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder;
        if(null == convertview){
            // Inflated with a null parent, and the holder is kept in the view's tag so a reused
            // row skips the findViewById lookups.
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_list_online_facility,null);
            viewHolder = new ViewHolder(convertview);
            convertview.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertview.getTag();
        }
        // The same listener instance serves both icons on every row; it tells them apart by view
        // id, not by row.
        viewHolder.itemCall.setOnClickListener(listener);
        viewHolder.itemGoApply.setOnClickListener(listener);
        // The position is re-tagged on every bind, so a reused row reports its current position
        // and not the one it was first inflated for.
        viewHolder.itemCall.setTag(position);
        viewHolder.itemGoApply.setTag(position);
        PropertyFacilityBean bean = getItem(position);
        viewHolder.itemTitle.setText(bean.getTitle());
        viewHolder.itemContent.setText(bean.getDesc());

        // With property name "A", time "9-18" and price 20, the detail reads "物业管理处：A", then
        // "时间：9-18", then "费用：￥20/小时" on three lines.
        String property = "物业管理处："+bean.getPropertyName() + "\n";
        String time = "时间："+bean.getTime() + "\n";
        String price = "费用：￥"+bean.getPrice()+"/小时";
        viewHolder.itemDetail.setText(property+time+price);

        return convertview;
    }

    /**
     * Shared by the call and apply icons of all rows.
     */
    private View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            ArrayMap<String,Integer> map = new ArrayMap<>();
            // The tag is the Integer position set in getView, unboxed here.
            int pos = (int)v.getTag();
            map.put("position",pos);
            PropertyFacilityBean bean = dataList.get(pos);
            int id = v.getId();
            // A click from any view other than the two icons puts only "position" in the map and
            // calls no listener.
            switch (id){
                case R.id.item_call:
                    map.put("type",1);
                    itemListener.call(map,bean);
                    break;
                case R.id.item_go_apply:
                    map.put("type",2);
                    itemListener.call(map,bean);
                    break;
            }
        }
    };

    private class ViewHolder{
        private TextView itemTitle;
        private TextView itemContent;
        private TextView itemDetail;
        private ImageView itemCall;
        private ImageView itemGoApply;

        public ViewHolder(View view){
            itemTitle = (TextView)view.findViewById(R.id.item_title);
            itemContent = (TextView)view.findViewById(R.id.item_content);
            itemDetail = (TextView)view.findViewById(R.id.item_detail);
            itemCall = (ImageView)view.findViewById(R.id.item_call);
            itemGoApply = (ImageView)view.findViewById(R.id.item_go_apply);
        }
    }

    /**
     * The map is passed as a plain Object; its keys are "position" and "type".
     */
    public interface OnItemListener{
        void call(Object obj, PropertyFacilityBean bean);
    }
}
