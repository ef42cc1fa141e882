/*
 * Lazily created singleton that puts a LinearLayoutManager on a given RecyclerView, set to
 * horizontal or vertical scrolling, and returns that same RecyclerView so the call can be chained.
 */
package com.calvodor.app.adapter.recycleradapter.baseitem;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewsFactory {

    private static RecyclerViewsFactory instance;

    /**
     * Synchronized so that two threads calling first at the same moment still create only one
     * instance.
     */
    public synchronized static RecyclerViewsFactory getInstance() {
        if (instance == null) {
            instance = new RecyclerViewsFactory();
        }
        return instance;
    }

    public RecyclerView getHorizontalRecyclerView(Context context, RecyclerView recyclerView) {

        // A new layout manager is built on every call because a LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager linearLayoutManager    = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return recyclerView;
    }

    public RecyclerView getVerticalRecyclerView(Context context, RecyclerView recyclerView) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        return recyclerView;
    }
}
