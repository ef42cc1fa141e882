/*
 * Handles the accept and cancel buttons of a notification row. Each press sends request http_226
 * with the ids of that row. When the result type is 0, it posts RxForAddFolkMsgActivity and sends
 * http_128 with the username of NewMainActivity.loginBean. The http_128 callback posts refresh
 * events on RxBus, and posts on EventBus only while NewMainActivity is instantiated.
 */
package com.calvodor.app.viewholders;

import android.content.Context;
import android.view.View;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.UpdateMainBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.CommonListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForAddFolkMsgActivity;
import com.calvodor.app.rxutil.RxForMyTenementActivity;
import com.calvodor.app.rxutil.RxPosts;

import de.greenrobot.event.EventBus;

public class AddFolkMsgHolder extends HolderNotificationItem {

    public AddFolkMsgHolder(View itemView, Context context, CommonListener commonListener) {
        super(itemView, context, commonListener);
    }

    /**
     * Receives the id of the clicked view: accept becomes request type 0, cancel becomes -1, and
     * any other id is ignored.
     */
    @Override
    protected void setEvent(int id, int position) {
        switch (id){
            case R.id.hn_accept:
                excute(0, position);
                break;
            case R.id.hn_cancle:
                excute(-1, position);
                break;
        }
    }

    /**
     * All four ids come from the row at position in the inherited data list, so position must be a
     * valid index into that list.
     */
    private void excute(int type, int position){
        UbiHttpPosts.getInstance().http_226(type, data.get(position).getXqid(),
                data.get(position).getHouseid(), data.get(position).getJyhidhost(),
                data.get(position).getJyhidclient(), new OnResultListener() {
                    @Override
                    public void onCall(int type, Object data) {
                        if (type ==0){
                            isUpdateData();
                            RxBus.getInstance().post(new RxForAddFolkMsgActivity());
                        }
                    }
                });
    }

    private void isUpdateData(){
        UbiHttpPosts.getInstance().http_128(NewMainActivity.loginBean.getUsername(), new OnResultListener() {
            @Override
            public void onCall(int type, Object data) {
                // An exception thrown while posting is printed and dropped, so any posts after the
                // failing one are skipped.
                try {
                    //更新新的家
                    RxBus.getInstance().post(new RxForMyTenementActivity(false));
                    if (NewMainActivity.isInstanciated()) {
                        EventBus.getDefault().post(new UpdateMainBean(true));
                        RxPosts.getInstance().Post_RxForNewDoorActivity(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
