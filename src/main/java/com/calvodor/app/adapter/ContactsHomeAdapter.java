/*
 * Shows contact rows in a list, each with a name and two icon buttons. The list given to the
 * constructor is held as is and read by position in getView. A ViewHolder stored in each row's tag
 * keeps the row's views, so recycled rows skip the lookups. The call icon hands the contact's
 * housecall value to the OnItemListener, while the message icon's handler opens
 * ConversationActivity for that contact.
 */
package com.calvodor.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.comunication.activity.ConversationActivity;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.message.MessageListener;

import java.util.List;
import java.util.Locale;

public class ContactsHomeAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Held by reference, not copied; null counts as an empty list in getCount.
     */
    private List<ContactsListBean.ContactsDataBean.ContactsDetailBean> homeBean = null;
    private OnItemListener itemListener;

    public ContactsHomeAdapter(Activity context, List<ContactsListBean.ContactsDataBean.ContactsDetailBean> list, OnItemListener itemListener) {
        this.context = context;
        this.homeBean = list;
        this.itemListener = itemListener;
    }


    /**
     * 当adapter显示数据时，会调用getCount获取实际恢复数据一共有多少，它会决定listview显示多少行
     */
    @Override
    public int getCount() {
        if (homeBean != null && homeBean.size() > 0) {
            return homeBean.size();
        }
        return 0;
    }

    /**
     * 获取item对应的数据，position是位置（行号）
     */
    @Override
    public ContactsListBean.ContactsDataBean.ContactsDetailBean getItem(int position) {
        // No bounds check: position must be below getCount().
        return homeBean.get(position);
    }

    /**
     * 获取item的id，position是位置（行号）
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 实现显示和加载数据
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactsListBean.ContactsDataBean.ContactsDetailBean bean = getItem(position);

        ViewHolder holder;
        // A new row is inflated and tagged with its holder; a recycled convertView already carries
        // one.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_contactshome, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item_name.setText(bean.getRemark());
        // Hidden on every bind, so a recycled row never shows the icon, yet the icon still keeps
        // its layout space.
        holder.item_message.setVisibility(View.INVISIBLE);
        // Both listeners are set again on each bind so a recycled row acts on its current bean,
        // not the one it showed before.
        holder.item_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null && bean.getHousecall() != null) {
                    // Upper-cased with Locale.US so the code does not change with the device
                    // language; the trimmed code is passed with 0 to saveMsgHistoryListUnread and
                    // sent as the friendSipId extra.
                    String code = bean.getHousecall().toUpperCase(Locale.US).trim();
                    MessageListener.saveMsgHistoryListUnread(context, code, 0);
                    Intent mIntent = new Intent(context, ConversationActivity.class);
                    mIntent.putExtra("friendSipId", code);
                    context.startActivity(mIntent);
                }
            }

        });
        holder.item_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw housecall value is passed, without the upper-casing or trimming the
                // message handler applies.
                String sipCode = bean.getHousecall();
                itemListener.call(sipCode);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView item_message, item_call;

        private TextView item_name;

        public ViewHolder(View view) {
            item_message = (ImageView) view.findViewById(R.id.item_message);
            item_call = (ImageView) view.findViewById(R.id.item_call);
            item_name = (TextView) view.findViewById(R.id.item_name);
        }
    }

}
