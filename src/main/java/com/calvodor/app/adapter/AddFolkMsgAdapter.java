/*
 * Feeds AddFolkMsgBean.DataBean items to a RecyclerView through DefaultRecyclerAdapter, using a
 * single row type built from the holder_notification layout.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.calvodor.R;
import com.calvodor.app.adapter.recycleradapter.baseitem.DefaultRecyclerAdapter;
import com.calvodor.app.adapter.recycleradapter.baseitem.DefaultRecyclerHolder;
import com.calvodor.app.entity.AddFolkMsgBean;
import com.calvodor.app.viewholders.AddFolkMsgHolder;

import java.util.List;

public class AddFolkMsgAdapter extends DefaultRecyclerAdapter<AddFolkMsgBean.DataBean>{

    private int addFolkMsgType=0;

    public AddFolkMsgAdapter(Context context, List<AddFolkMsgBean.DataBean> datas) {
        super(context, datas);
    }

    /**
     * Does nothing extra once data has been set.
     */
    @Override
    protected void doSomethingAfterSetData() {

    }

    @Override
    public DefaultRecyclerHolder getDefaultRecyclerHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns addFolkMsgType, which is 0, for every position, so this branch
        // is the one taken; any other view type gets null.
        if(viewType==addFolkMsgType){
            return new AddFolkMsgHolder(LayoutInflater.from(context).inflate(R.layout.holder_notification,null),context,null);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return addFolkMsgType;
    }
}
