/*
 * Base view holder that binds one row in two phases. setData stores the data and asks the subclass
 * to look up its views in initView, then makes a click listener tied to the row position and asks
 * the subclass to fill the views in showData. Clicks through that listener reach setEvent with the
 * clicked view id and that position.
 */
package com.calvodor.app.adapter.recycleradapter.baseitem;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calvodor.app.interfaces.CommonListener;

public abstract class DefaultRecyclerHolder<T> extends RecyclerView.ViewHolder {

    public View itemView;
    protected Context context;
    protected Activity activity;
    protected T data;
    protected int position;
    protected DefaultRecyclerHolder<T>.ItemOnclick itemOnclick;
    protected CommonListener commonListener;

    public DefaultRecyclerHolder(View itemView, Context context, CommonListener commonListener) {
        super(itemView);
        this.context = context;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException when the holder is built.
        this.activity = (Activity) context;
        this.itemView = itemView;
        this.commonListener = commonListener;
    }

    public void setData(int position, T data) {
        this.data = data;
        try {
            initView(itemView);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e("initView", "不要在initview的时候设置数据，请在showData中设置数据");
        }
        // A new listener is made on every bind, so a click reports this bind's position rather
        // than an earlier one.
        this.itemOnclick = new ItemOnclick(position);
        // Any exception from showData is logged and shown as a long toast instead of propagating,
        // so one failing row does not stop the list from binding.
        try {
            showData(position);
        } catch (Exception e) {
            Log.e("showData", "新增设备，记得在 SmartTranslaterFactory 中的 getSmartDevCommonBeanByTypeCode 添加相应的设备bean");
            Toast.makeText(context, "发生错误，请看Log.e，关键字“showData”", Toast.LENGTH_LONG ).show();
            e.printStackTrace();
        }
    }

    public abstract void initView(View rootView) throws InterruptedException;


    protected abstract void showData(int position) throws InterruptedException;

    protected abstract void setEvent(int viewId, int position);


    private class ItemOnclick implements View.OnClickListener {

        private int position;
        private ItemOnclick(int position) {this.position = position;}

        @Override
        public void onClick(View v) {
            setEvent(v.getId(), position);
        }
    }
}
