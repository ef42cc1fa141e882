/*
 * Lists passes. Each row shows either a fixed QR icon or a remote image, a status label and an
 * edit area. Tapping the edit area opens a RevokePopupWindow for that row, with REVOKE_CODE for
 * statuses 0 and 1 and DELETE_CODE for the others; the popup gets the itemListener and the
 * position. The type given at construction decides whether the edit arrow shows and whether the
 * edit area can be tapped for statuses 0 and 1. setList and setListener both ask for a redraw.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.community.fragment.BaseViewHolder;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.view.RevokePopupWindow;

import java.util.List;

public class PassAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AllPassBean.AllPassParams> params;
    private OnItemListener itemListener;
    private View convertView2 = null, convertView3 = null;
    /**
     * Type 1 hides the edit arrow and disables the edit area for statuses 0 and 1; any other value
     * shows the arrow and enables it.
     */
    private int type;

    public PassAdapter(Context context,int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.type = type;
    }

    /**
     * Each click handler reads this field when tapped, so a listener set after the rows are drawn
     * still reaches the popups opened later.
     */
    public void setListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
        notifyDataSetChanged();
    }

    public void setList(List<AllPassBean.AllPassParams> params) {
        this.params = params;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero rows.
        if (params != null && params.size() > 0) {
            return params.size();
        } else {
            return 0;
        }
    }

    @Override
    public AllPassBean.AllPassParams getItem(int position) {
        return params.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fetched before the holder and made final so the click handler below keeps this row's
        // bean.
        final AllPassBean.AllPassParams bean = getItem(position);
        ViewHolder viewHolder;
        if (convertView== null) {
            convertView = inflater.inflate(R.layout.item_list_pass_qrcode, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        if(type!=1){
            viewHolder.item_ivedit.setVisibility(View.VISIBLE);
            viewHolder.line.setVisibility(View.VISIBLE);
        }else{
            viewHolder.item_ivedit.setVisibility(View.GONE);
            // INVISIBLE keeps the line's space in the layout, while the arrow is fully removed
            // with GONE.
            viewHolder.line.setVisibility(View.INVISIBLE);
        }
        viewHolder.item_tvname.setText(bean.getDisplayname());
        // Cancelled and cleared before either branch, so a late response from an earlier bind
        // cannot replace the QR icon, and a QR row holds no container.
        if (viewHolder.imageContainer != null) {
            viewHolder.imageContainer.cancelRequest();
            viewHolder.imageContainer = null;
        }
        // A qr_code of 1 shows the fixed QR icon with a hint to view the QR pass; any other value
        // loads the bean's URL at 200 by 200 with the launcher icon as placeholder and error
        // image.
        if (bean.getQr_code()==1) {
            viewHolder.item_ivhead.setImageResource(R.mipmap.qrcode);
            viewHolder.item_tvhint.setText("点击查看二维码通行证");
        } else {
            viewHolder.imageContainer = UbiApplication.imageLoader.get(bean.getUrl(), ImageLoader.getImageListener(viewHolder.item_ivhead,  R.mipmap.ic_launcher, R.mipmap.ic_launcher),200, 200);
            viewHolder.item_tvhint.setText("摇一摇即可开门");
        }
        // The estate name and the house name are joined with no separator.
        viewHolder.item_tvvillage.setText(bean.getXqname() + bean.getHousename());
        // The time and remark are set when present and cleared otherwise, so a recycled row does
        // not keep the previous row's text.
        if(bean.getEndtime()!=null && !bean.getEndtime().equals("")){
            viewHolder.item_tvtime.setText("时间："+bean.getEndtime());
        } else {
            viewHolder.item_tvtime.setText("");
        }
        if(bean.getRemark()!=null && !bean.getRemark().equals("")){
            viewHolder.item_tvremark.setText("备注："+bean.getRemark());
        } else {
            viewHolder.item_tvremark.setText("");
        }
        // Statuses 0 and 1 share the active background and follow the type rule; 2 and 3 use the
        // off background. Any other value changes none of the label, background or enabled state.
        if (bean.getStatus()==0) {
            viewHolder.item_tvstate.setText("未使用");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_edit);
            if(type!=1){
                viewHolder.ll_itemedit.setEnabled(true);
            }else{
                viewHolder.ll_itemedit.setEnabled(false);
            }
        } else if (bean.getStatus()==1) {
            viewHolder.item_tvstate.setText("已使用");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_edit);
            if(type!=1){
                viewHolder.ll_itemedit.setEnabled(true);
            }else{
                viewHolder.ll_itemedit.setEnabled(false);
            }
        } else if (bean.getStatus()==2) {
            viewHolder.item_tvstate.setText("已撤回");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_editoff);
            // Statuses 2 and 3 are enabled for every type, so even type 1 can open the popup with
            // DELETE_CODE.
            viewHolder.ll_itemedit.setEnabled(true);
        } else if (bean.getStatus()==3) {
            viewHolder.item_tvstate.setText("已过期");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_editoff);
            viewHolder.ll_itemedit.setEnabled(true);
        }
        // A new handler is attached on each bind and captures this row's bean and position; the
        // status is read from that bean when the tap happens.
        viewHolder.ll_itemedit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                RevokePopupWindow popupWindow = new RevokePopupWindow(context,false);
                if(bean.getStatus()==0 || bean.getStatus()==1){
                    // The popup receives the listener and this row's position, so whatever it
                    // reports refers to the position captured at bind time.
                    popupWindow.setListener(itemListener,position,RevokePopupWindow.REVOKE_CODE);
                    popupWindow.showAsDropDown(v);
                }else{
                    popupWindow.setListener(itemListener,position,RevokePopupWindow.DELETE_CODE);
                    popupWindow.showAsDropDown(v);
                }
            }
        });
        return convertView;
    }

    /**
     * All views are looked up once per inflated row through BaseViewHolder.get.
     */
    static class ViewHolder{
        ImageView item_ivhead = null;//头像或者图标
        TextView item_tvname = null;//名字
        TextView item_tvvillage = null;//小区，房号
        TextView item_tvstate = null;//状态
        TextView item_tvtime=null;//时间
        TextView item_tvhint = null;//提示
        TextView item_tvremark =null;//备注
        LinearLayout ll_itemedit = null;//点击
        ImageView item_ivedit = null;//展示点击的小箭头
        View line = null;
        /**
         * The pending remote image request, null for QR rows and before the first load.
         */
        ImageLoader.ImageContainer imageContainer = null;

        public ViewHolder(View convertView){
            item_ivhead=(ImageView) BaseViewHolder.get(convertView, R.id.item_ivhead);
            item_tvname = (TextView) BaseViewHolder.get(convertView, R.id.item_tvname);
            item_tvvillage = (TextView) BaseViewHolder.get(convertView, R.id.item_tvvillage);
            item_tvstate =(TextView)BaseViewHolder.get(convertView, R.id.item_tvstate);
            item_tvtime = (TextView) BaseViewHolder.get(convertView, R.id.item_tvtime);
            item_tvhint = (TextView) BaseViewHolder.get(convertView, R.id.item_tvhint);
            item_tvremark = (TextView) BaseViewHolder.get(convertView,R.id.item_tvremark);
            ll_itemedit = (LinearLayout) BaseViewHolder.get(convertView, R.id.ll_itemedit);
            item_ivedit = (ImageView) BaseViewHolder.get(convertView, R.id.item_ivedit);
            line = (View)BaseViewHolder.get(convertView, R.id.item_line);
        }
    }
}
