/*
 * Base for row holders: the constructor runs the subclass's initView, which must assign view
 * before it is tagged with this holder.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.View;

public abstract class DefaultHolader<T> {
    View view;
    protected Context context;

    DefaultHolader(Context context) {
        this.context = context;
        initView();
        view.setTag(this);
    }

    public abstract void initView();

    public View getConvertView() {
        return view;
    }

    public abstract void setData(T t);
}
