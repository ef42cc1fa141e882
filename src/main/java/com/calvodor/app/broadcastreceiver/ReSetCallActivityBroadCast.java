/*
 * Brings the call screen back to the front when this broadcast arrives, picking the activity from
 * the call flags in UbiMainService and the call saved under "call_key". If a door opening during a
 * call is flagged, a door event is posted first and the in-call screen is used. An outgoing call
 * or an already answered incoming call also gets the in-call screen, and an unanswered incoming
 * call gets the incoming-call screen.
 */
package com.calvodor.app.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvodor.app.comunication.bean.SaveInstanceBean;
import com.calvodor.app.rxutil.RxPosts;
import com.calvodor.util.SharedPreferencesUtil;

import org.linphone.UbiInCallActivity;
import org.linphone.UbiIncomingCallActivity;
import org.linphone.UbiMainService;

public class ReSetCallActivityBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SaveInstanceBean saveInstanceBean = (SaveInstanceBean) SharedPreferencesUtil.readBinary
                (context.getApplicationContext(), "call_key");
        Intent lane = null;
        if (UbiMainService.isOpenDoorWhenCall) {
            RxPosts.getInstance().Post_RxForNewDoorActivity(1);
            lane = new Intent(context, UbiInCallActivity.class);
        } else {
            if (saveInstanceBean.isOutGoingCall()) {
                lane = new Intent(context, UbiInCallActivity.class);
            } else {
                if (!UbiMainService.isAnswerImcommingCall) {
                    lane = new Intent(context, UbiIncomingCallActivity.class);
                } else {
                    lane = new Intent(context, UbiInCallActivity.class);
                }
            }
        }

        lane.putExtra("float", "float");
        // Starting from a receiver context needs NEW_TASK.
        lane.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(lane);
    }
}
