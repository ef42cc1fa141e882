/*
 * Two-mode pass-card list adapter in which isSend, fixed at construction, picks which of the
 * layout's two buttons is shown and what it does. Rows are string arrays: index 0 is a number
 * parsed on click, 1 is the name and 2 the signature. For sent cards the button opens an
 * ItemsPPWindow menu for the row; for received cards it only shows a toast with the parsed account
 * number.
 */
package com.calvodor.app.community.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.view.ItemsPPWindow;

import java.util.ArrayList;

public class PasscardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, since getCount calls size() without a check.
     */
    private ArrayList<String[]> passCardInfos;
    private boolean isSend;

    public PasscardAdapter(Context context, ArrayList<String[]> passCardInfos, boolean isSend){
        this.context = context;
        this.passCardInfos = passCardInfos;
        this.isSend = isSend;
    }

    @Override
    public int getCount() {
        return passCardInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return passCardInfos.get(position)[0];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Views are inflated and looked up once. Recycled rows reuse the holder from the tag, and
        // because isSend never changes, the cached button is always the right one.
        if (convertView==null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.passcardlv_item,null);
            if (isSend) {
                holder.setOrDelete=(Button)convertView.findViewById(R.id.passcardseting1);
                holder.setOrDelete.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.passcardseting2).setVisibility(View.GONE);
            }else {
                holder.setOrDelete=(Button)convertView.findViewById(R.id.passcardseting2);
                holder.setOrDelete.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.passcardseting1).setVisibility(View.GONE);
            }
            holder.tv_nickName=(TextView)convertView.findViewById(R.id.tv_nickname);
            holder.tv_signature=(TextView)convertView.findViewById(R.id.tv_signature);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Only indexes 1 and 2 are read while binding; index 0 is parsed only inside the click
        // handlers, so a non-numeric value fails on tap rather than on display.
        holder.tv_nickName.setText(passCardInfos.get(position)[1]);
        holder.tv_signature.setText(passCardInfos.get(position)[2]);
        // A new listener is set on each bind because the button is reused across positions and
        // each handler stores the position it was created for.
        if (isSend) {                       //发送出的通行证设置
            holder.setOrDelete.setOnClickListener(new SettingClick(position));
        }else {                      //接收到的通行证删除
            holder.setOrDelete.setOnClickListener(new DeleteClick(position));
        }

        return convertView;
    }

    private class ViewHolder{
        Button setOrDelete;                  //设置或删除通行证
        TextView tv_nickName;                //通行证中peer的名字
        TextView tv_signature;               //身份证或者签名

    }

    private class DeleteClick implements android.view.View.OnClickListener{
        /**
         * Row index captured at bind time; the row array is looked up again on click, so the
         * handler reads the list contents as they are at that moment.
         */
        private int pisition;

        /*
         * pisition是item的位置索引
         */
        private DeleteClick(int pisition){
            this.pisition=pisition;
        }
        @Override
        public void onClick(View v) {
            Toast.makeText(context, "用于删除通行证的按钮,sipAccount="
                    +Integer.parseInt(passCardInfos.get(pisition)[0]), Toast.LENGTH_SHORT).show();
        }
    }

    private class SettingClick implements android.view.View.OnClickListener{

        private int pisition;
        /*
         * pisition是item的位置索引
         */
        private SettingClick(int pisition){
            this.pisition=pisition;
        }

        @Override
        public void onClick(View v) {
            ItemsPPWindow    mPPWindow=new ItemsPPWindow(context,
                    Integer.parseInt(passCardInfos.get(pisition)[0]), 2);
            mPPWindow.showAsDropDown(v);
        }
    }

}
