/*
 * Caches child views per row in a SparseArray stored as the row's tag. The first get for an id
 * calls findViewById; later calls reuse the result.
 */
package com.calvodor.app.community.fragment;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of a list row in the row's tag, so each id is looked up only once.
 */
public class BaseViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            // This takes over the row's tag, so the tag must not be used for anything else; any
            // other tag type makes the cast above fail.
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
