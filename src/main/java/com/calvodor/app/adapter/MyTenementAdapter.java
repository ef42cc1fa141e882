/*
 * Shows one row per community membership (AllFolkParams). Each row has a header with the community
 * name and group id, the user's role and member count, a cancel action, a search box and a
 * five-column grid of members driven by a nested FolkListAdapter. Cancel clicks are reported to
 * the OnItemListener as a map with type 2 and the row position. A search filters a row's users in
 * place on the bean. map_user keeps the unfiltered list per position and hasSearchs marks
 * positions with an active filter, so later searches and rebinds can put the full list back.
 */
package com.calvodor.app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.MyTenementActivity;
import com.calvodor.app.community.fragment.BaseViewHolder;
import com.calvodor.app.comunication.bean.AllFolkResponseBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.util.Tools;
import com.calvodor.util.ViewParamsControlor;
import com.calvodor.widget.NoScrollGridView;
import com.calvodor.widget.WidgetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTenementAdapter extends BaseAdapter {

    private MyTenementActivity context;
    private List<AllFolkResponseBean.AllFolkParams> list;
    ViewParamsControlor viewParamsControlor = new ViewParamsControlor();
    private OnItemListener itemListener;
    /**
     * Unfiltered user list per row position, captured the first time that position is searched and
     * used to restore the bean before each new filter.
     */
    private Map<Integer, List<AllFolkResponseBean.AllFolkParams.AllFolkUsers>> map_user = new HashMap<>();
    /**
     * Per-position flag meaning the row's bean currently holds a search result. getView treats
     * missing keys as false because of its Boolean.TRUE.equals check.
     */
    private Map<Integer, Boolean> hasSearchs = new HashMap<>();

    public void setList(List<AllFolkResponseBean.AllFolkParams> list) {
        // Only the search flags are reset here; map_user keeps its cached lists, and searchFolk
        // reuses them on the next search at that position.
        for (int i=0;i<(hasSearchs.size());i++){
            //将集合里面的boolean值改为false
            hasSearchs.put(i,false);
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public MyTenementAdapter(MyTenementActivity context, OnItemListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list can be shown before any data arrives.
        if (null != list && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public AllFolkResponseBean.AllFolkParams getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder holder;
        if (null == contentView) {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_list_mytenement, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }
        viewParamsControlor.settParamsH(contentView.findViewById(R.id.item_search),0);
        final AllFolkResponseBean.AllFolkParams bean = getItem(position);
        if (null != bean) {
            holder.item_xqname.setText(bean.getXqname() + " " + bean.getGroupid());
            // Type 1 marks the owner: the cancel label is blanked, and the last two entries of the
            // user list are not counted as members, matching the two entries searchFolk re-appends
            // for this type. For example, 5 users show 3 members, and 2 or fewer show 0.
            if (bean.getType() == 1) {
                holder.item_usertype.setText("业主");
                holder.item_cancel.setText("");
                if (null != bean.getUsers() && bean.getUsers().size() > 2) {
                    holder.item_number.setText("成员(" + (bean.getUsers().size() - 2) + "人)");
                } else {
                    holder.item_number.setText("成员(0人)");
                }
            } else {
                // Any other type shows the member role label and a cancel text. It counts every
                // user once there are at least two; a single user shows 0.
                holder.item_usertype.setText("成员");
                holder.item_cancel.setText("注销");
                if (null != bean.getUsers() && bean.getUsers().size() > 1) {
                    holder.item_number.setText("成员(" + bean.getUsers().size() + "人)");
                } else {
                    holder.item_number.setText("成员(0人)");
                }
            }

            // If a full list is cached, an active search puts that list back on the bean before
            // the grid adapter is built. With no active search, the cache is refreshed from the
            // bean.
            if (map_user.get(position) != null) {
                if (Boolean.TRUE.equals(hasSearchs.get(position))) {
                    list.get(position).setUsers(map_user.get(position));
                } else {
                    map_user.put(position, list.get(position).getUsers());
                }
            }

            // A new FolkListAdapter is created on every bind, so the grid reflects the bean's
            // current users. The row view is passed along to it.
            final FolkListAdapter itemAdapter = new FolkListAdapter(context, list.get(position), itemListener, contentView);
            holder.item_gridview.setAdapter(itemAdapter);
            holder.item_gridview.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch-down anywhere on the grid hides the delete state through
                    // showDel(false). Returning false lets the grid still handle the touch.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (itemAdapter != null) {
                            itemAdapter.showDel(false);
                        }
                    }
                    return false;
                }
            });
            // A NoScrollGridView inside a list row needs an explicit height, which is computed
            // from the new adapter's item count.
            setListViewHeightBasedOnChildren(holder.item_gridview);

            holder.item_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Integer> map = new HashMap<>();
                    map.put("type", 2);
                    map.put("position", position);
                    // Type 2 tells the listener this is a cancel request for the given position.
                    itemListener.call(map);
                }
            });

            final EditText ed = holder.item_search_ev;
            holder.item_search_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty search field shows a toast asking for a nickname or phone number
                    // instead of searching.
                    if (ed.getText() == null || ed.getText().toString().equals("")) {
                        Tools.showToast(context, "请输入成员昵称或者手机号码");
                    } else {
                        searchFolk(ed.getText().toString(), position, itemAdapter, list.get(position));
                    }
                }
            });
        }
        return contentView;
    }

    public void setListViewHeightBasedOnChildren(NoScrollGridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The column count is fixed at five. The height is the item height times the number of
        // rows, rounding up a partial row: with 7 items and a 100 px item height, 7/5 = 1 and the
        // remainder of 2 adds a row, giving 200.
        int col = 5;
        int h = WidgetUtils.getGridViewItemHight(listAdapter, listView);
        int lineCounts = listAdapter.getCount() / col;
        if (listAdapter.getCount() % col != 0) {
            lineCounts = lineCounts + 1;
        }
        int totalHeight = h * lineCounts;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);
    }

    private void searchFolk(String info, int position, FolkListAdapter itemAdapter, AllFolkResponseBean.AllFolkParams allFolkParams) {
        // Restoring from the cache first means each search filters the complete member list, not
        // the result of the previous search.
        if (map_user.get(position) == null) {
            map_user.put(position, list.get(position).getUsers());
        } else {
            list.get(position).setUsers(map_user.get(position));
        }
        List<AllFolkResponseBean.AllFolkParams.AllFolkUsers> users = new ArrayList<>();
        for (int i = 0; i < allFolkParams.getUsers().size(); i++) {
            // Matching is a case-sensitive substring test on phone or nickname, as String.contains
            // does.
            if (allFolkParams.getUsers().get(i).getPhone().contains(info)
                    || allFolkParams.getUsers().get(i).getNickname().contains(info)) {
                users.add(allFolkParams.getUsers().get(i));
            }
        }
        if (users.size() > 0) {
            // For the owner type, the last two entries of the full list are appended after the
            // matches, so [a, b, c, x, y] searched for b becomes [b, x, y].
            if (allFolkParams.getType() == 1) {
                users.add(allFolkParams.getUsers().get(allFolkParams.getUsers().size() - 2));
                users.add(allFolkParams.getUsers().get(allFolkParams.getUsers().size() - 1));
            }
            allFolkParams.setUsers(users);

            // The row is flagged, and the grid adapter gets both the filtered bean and the cached
            // full list.
            hasSearchs.put(position, true);
            itemAdapter.setList(allFolkParams, map_user.get(position), hasSearchs.get(position));
        } else {
            // With no match, a toast says the member was not found, and the bean keeps the full
            // list restored above.
            Tools.showToast(context, "查询不到该成员");
        }
    }
    private class ViewHolder {
        private TextView item_xqname;
        private TextView item_cancel;
        private TextView item_usertype;
        private TextView item_number;
        private EditText item_search_ev;
        private TextView item_search_tv;
        private NoScrollGridView item_gridview;

        public ViewHolder(View v) {
            item_xqname = BaseViewHolder.get(v, R.id.item_xqname);
            item_cancel = BaseViewHolder.get(v, R.id.item_cancel);
            item_usertype = BaseViewHolder.get(v, R.id.item_usertype);
            item_number = BaseViewHolder.get(v, R.id.item_number);
            item_search_ev = BaseViewHolder.get(v, R.id.item_search_ev);
            item_search_tv = BaseViewHolder.get(v, R.id.item_search_tv);
            item_gridview = BaseViewHolder.get(v, R.id.item_gridview);
        }
    }
}
