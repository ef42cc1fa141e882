/*
 * Backs the household member grid shown in MyTenementActivity. Each tile shows an avatar and a
 * nickname, plus a remove badge while delete mode is on. When the list's type is 1, its last two
 * entries are drawn as an add tile and a delete-mode toggle rather than as people; for any other
 * type every entry is a member. The toggle flips isShow and collapses or restores the search view
 * inside f_convertView, and after a search it swaps the saved full list back in. Confirmed
 * removals are not applied here but handed to the OnItemListener as a map.
 */
package com.calvodor.app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AddFolkActivity;
import com.calvodor.app.activity.MyTenementActivity;
import com.calvodor.app.comunication.bean.AllFolkResponseBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.ViewParamsControlor;
import com.calvodor.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolkListAdapter extends BaseAdapter {
    /**
     * Typed as the concrete activity so that the add tile can call startActivityForResult on it
     * and the result comes back to that activity.
     */
    private MyTenementActivity context;
    /**
     * A null value yields an empty grid through getCount, but getView and getItem read it without
     * any null check.
     */
    private AllFolkResponseBean.AllFolkParams itemList = null;
    private OnItemListener itemListener;

    /**
     * True while delete mode is on; it decides badge visibility on member tiles and which way the
     * toggle tile resizes the search view.
     */
    private boolean isShow;
    /**
     * The unfiltered user list saved by setList; the toggle puts it back as the users when delete
     * mode ends after a search.
     */
    private List<AllFolkResponseBean.AllFolkParams.AllFolkUsers> usersTemp;
    private boolean hasSearch;

    ViewParamsControlor viewParamsControlor = new ViewParamsControlor();
    /**
     * Host view that holds R.id.item_search; that view's height is set to 0 or to search_H as
     * delete mode changes.
     */
    private View f_convertView;
    /**
     * Height of the search view, measured once in the constructor and reapplied when delete mode
     * turns on.
     */
    private int search_H;

    public FolkListAdapter(MyTenementActivity context, AllFolkResponseBean.AllFolkParams itemList, OnItemListener itemListener,View f_convertView) {
        this.context = context;
        this.itemList = itemList;
        this.itemListener = itemListener;
        this.f_convertView = f_convertView;
        // Requires f_convertView to be non-null and to contain R.id.item_search, otherwise
        // construction fails.
        measureH();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so the list view never asks getView for a row.
        if (itemList != null && itemList.getUsers().size() > 0) return itemList.getUsers().size();
        return 0;
    }

    @Override
    public AllFolkResponseBean.AllFolkParams.AllFolkUsers getItem(int position) {
        return itemList.getUsers().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    //是否展示删除
    public void showDel(boolean isShow) {
        // Refreshes so that every visible tile rebinds and shows or hides its badge.
        this.isShow = isShow;
        notifyDataSetChanged();
    }


    /**
     * Replaces the data and the search state together; when hasSearch is true, usersTemp is what
     * the toggle later restores as the user list.
     */
    public void setList(AllFolkResponseBean.AllFolkParams folkParams, List<AllFolkResponseBean.AllFolkParams.AllFolkUsers> usersTemp, boolean hasSearch) {
        this.itemList = folkParams;
        this.usersTemp = usersTemp;
        this.hasSearch = hasSearch;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A layout and holder are created only for new rows. Recycled rows reuse theirs, so each
        // visible property below must be set on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item_folklist, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else viewholder = (ViewHolder) convertView.getTag();

        // Sets the default badge state from delete mode; the action tiles below force it to GONE.
        if (isShow) viewholder.item_del.setVisibility(View.VISIBLE);
        else viewholder.item_del.setVisibility(View.GONE);
        // A recycled row cancels its earlier avatar request, so a late response cannot land on a
        // tile or on another member.
        if (viewholder.imageContainer != null) {
            viewholder.imageContainer.cancelRequest();
            viewholder.imageContainer = null;
        }

        // Type 1 means the list ends with two placeholder entries that stand for the add and
        // delete tiles.
        if (itemList.getType() == 1) {
            // With two or fewer entries there are no members: position 0 is the add tile and any
            // later position is the toggle. For example, size 2 gives 0 add and 1 toggle.
            if (itemList.getUsers().size() <= 2) {
                if (position == 0) {
                    viewholder.item_head.setImageResource(R.mipmap.app_tenement_addfolk);
                    viewholder.item_del.setVisibility(View.GONE);
                    viewholder.item_name.setText("");
                } else {
                    viewholder.item_head.setImageResource(R.mipmap.app_tenement_delfolk);
                    viewholder.item_del.setVisibility(View.GONE);
                    viewholder.item_name.setText("");
                }
            } else {
                // Otherwise the last two positions are the action tiles. For example, size 5 gives
                // members at 0–2, add at 3 and toggle at 4.
                if (position == itemList.getUsers().size() - 1) {
                    viewholder.item_head.setImageResource(R.mipmap.app_tenement_delfolk);
                    viewholder.item_del.setVisibility(View.GONE);
                    viewholder.item_name.setText("");
                } else if (position == itemList.getUsers().size() - 2) {
                    viewholder.item_head.setImageResource(R.mipmap.app_tenement_addfolk);
                    viewholder.item_del.setVisibility(View.GONE);
                    viewholder.item_name.setText("");
                } else {
                    if (itemList.getUsers().get(position).getUsername() != null) {
                        // The avatar is fetched, capped at 200×200, only when the entry has a
                        // username. The container is kept so that the next bind of this view can
                        // cancel the request.
                        viewholder.imageContainer = UbiApplication.imageLoader.get(itemList.getUsers().get(position).getUrl(), ImageLoader.getImageListener(viewholder.item_head, R.mipmap.ic_launcher, R.mipmap.ic_launcher), 200, 200);
                    }
                    viewholder.item_name.setText(itemList.getUsers().get(position).getNickname());
                }
            }

        } else {
            if (itemList.getUsers().get(position).getUsername() != null) {
                viewholder.imageContainer = UbiApplication.imageLoader.get(itemList.getUsers().get(position).getUrl(), ImageLoader.getImageListener(viewholder.item_head, R.mipmap.ic_launcher, R.mipmap.ic_launcher), 200, 200);
            }

            viewholder.item_name.setText(itemList.getUsers().get(position).getNickname());

        }

        // A new listener is attached on every bind so that it captures this row's position. Taps
        // on member tiles, or on any tile when the type is not 1, do nothing.
        viewholder.item_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemList.getType() == 1) {
                    // Uses the same index rule as the layout above: size-1 is the toggle and
                    // size-2 is the add tile.
                    if (position == itemList.getUsers().size() - 1) {//删除
                        System.out.println("删除");
                        // Leaving delete mode collapses the search view to 0 and hides the badges.
                        // After a search, setList restores the saved list and refreshes again with
                        // hasSearch cleared.
                        if(isShow){
                            viewParamsControlor.settParamsH(f_convertView.findViewById(R.id.item_search),0);
                            FolkListAdapter.this.showDel(false);
                            if(hasSearch){
                                hasSearch = false;
                                itemList.setUsers(usersTemp);
                                FolkListAdapter.this.setList(itemList,usersTemp,hasSearch);
                            }
                        }else{
                            // Entering delete mode restores the search view to its measured height
                            // and shows the badges.
                            viewParamsControlor.settParamsH(f_convertView.findViewById(R.id.item_search),search_H);
                            FolkListAdapter.this.showDel(true);
                        }
                    } else if (position == itemList.getUsers().size() - 2) {//添加
                        System.out.println("添加");
                        Bundle bundle = new Bundle();
                        // The whole params object travels serialized to the add screen, and the
                        // result returns to the activity with request code 1.
                        bundle.putSerializable("data", itemList);
                        Intent intent = new Intent(context, AddFolkActivity.class);
                        intent.putExtras(bundle);
                        context.startActivityForResult(intent, 1);
                    }
                }
            }
        });

        viewholder.item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog label falls back from nickname to username to an empty string, so the
                // text never reads "null".
                String showName = itemList.getUsers().get(position).getNickname();
                if (showName == null || showName.equals("")) {
                    showName = itemList.getUsers().get(position).getUsername();
                    if (showName == null) showName = "";
                }

                new TwoBtnDialogFrag(context, R.mipmap.emptydialog_bg, "是否删除“" + showName + "”", Gravity.CENTER, new OnResultListener() {
                    @Override
                    public void onCall(int i, Object obj) {
                        // Only button index 0 counts as confirmation; any other result is ignored.
                        if (i == 0) {
                            Map<String, Object> map = new HashMap<>();
                            // Type 1 marks a delete request; the listener receives the whole
                            // params and this row's position and performs the removal itself.
                            map.put("type", 1);
                            map.put("data", itemList);
                            map.put("position", position);
                            itemListener.call(map);
                        }
                    }
                }).showDialog();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private CircleImageView item_head;
        private TextView item_name;
        private ImageView item_del;
        /**
         * The pending avatar request for this row, or null; it is cancelled at the start of each
         * bind.
         */
        private ImageLoader.ImageContainer imageContainer;

        public ViewHolder(View convertView) {
            item_head = (CircleImageView) convertView.findViewById(R.id.item_head);
            item_name = (TextView) convertView.findViewById(R.id.item_name);
            item_del = (ImageView) convertView.findViewById(R.id.item_del);
        }
    }

    /**
     * 测量控件高度
     */
    private void measureH(){
        search_H = viewParamsControlor.getViewHeight(f_convertView.findViewById(R.id.item_search));
    }
}
