/* Stand-in for LtViews' OnRvItemClickListener (outside code, not served): told which item was tapped. */
package com.lt.ltviews.lt_listener;

import android.view.View;

public interface OnRvItemClickListener {
    void onItemClick(View view, int position);
}
