/*
 * Contract for adapters with a replaceable bean list and a refresh call.
 */
package com.telbetia.common_view.adapter;

import java.util.List;

public interface Adapter<Bean> {
    void setList(List<Bean> list);

    List<Bean> getList();

    void notifyDataSetChanged();
}
