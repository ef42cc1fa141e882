/*
 * Abstract row holder for a list of AddFolkMsgBean.DataBean. It finds the content text and two
 * buttons, shows the row's content, and routes both buttons to the inherited itemOnclick.
 * Subclasses decide how to react, as AddFolkMsgHolder does in setEvent.
 */
package com.calvodor.app.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.adapter.recycleradapter.baseitem.DefaultRecyclerHolder;
import com.calvodor.app.entity.AddFolkMsgBean;
import com.calvodor.app.interfaces.CommonListener;

import java.util.List;

public abstract class HolderNotificationItem extends DefaultRecyclerHolder<List<AddFolkMsgBean.DataBean>>{


    private TextView content;
    private Button accept, cancle;

    public HolderNotificationItem(View itemView, Context context,  CommonListener commonListener) {
        super(itemView, context, commonListener);
    }

    @Override
    public void initView(View view) throws InterruptedException {
        content = (TextView) view.findViewById(R.id.hn_content);
        accept = (Button) view.findViewById(R.id.hn_accept);
        cancle = (Button) view.findViewById(R.id.hn_cancle);
    }

    /**
     * Uses the views that initView found, so initView must have run first; both buttons share one
     * listener, so the subclass tells them apart by view id.
     */
    @Override
    protected void showData(int position) throws InterruptedException {
        content.setText(data.get(position).getContent());
        accept.setOnClickListener(itemOnclick);
        cancle.setOnClickListener(itemOnclick);
    }
}
