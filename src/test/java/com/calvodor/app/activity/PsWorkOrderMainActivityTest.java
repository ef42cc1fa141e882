package com.calvodor.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.testing.CallsSteps;
import com.calvodor.testing.Host;
import com.calvodor.testing.PropertySteps;
import com.calvodor.testing.StaffSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The repair worker's orders: one confirmed from the list, another priced, chatted over and confirmed in its detail. */
@RunWith(RobolectricTestRunner.class)
public class PsWorkOrderMainActivityTest {

    /** The phone's camera app and storage, where it saves the picture it takes. */
    private static void camera() {
        // Mounted storage, so the app will write the picture to external storage.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Storage root set two levels above the app's picture folder, so that folder lies inside
        // it.
        ShadowEnvironment.setExternalStorageDirectory(java.nio.file.Paths.get(Constants.HEADIMG_PATHPARENTS).getParent().getParent());
        // Creates the folder, because the fake camera below writes straight into it.
        new File(Constants.HEADIMG_PATHPARENTS).mkdirs();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.camera";
        app.activityInfo.name = "com.example.camera.Capture";
        // Registers a camera app for ACTION_IMAGE_CAPTURE, so the capture intent resolves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
    }

    @Test
    public void confirmFromTheListThenPriceChatAndConfirmInTheDetail() throws Exception {
        camera();
        PsWorkOrderMainActivity orders = StaffSteps.fromMine(CallsSteps.loginAs("13800000006", "444444"),
                R.id.mine_work_order_manager, PsWorkOrderMainActivity.class);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.ry_second_manager);
        View doorbell = StaffSteps.row(list, "门铃失灵");
        // The doorbell order starts as taken, with the list's done button offered.
        assertTrue(Host.texts(doorbell).contains("已接单"));
        doorbell.findViewById(R.id.iv_done).performClick();
        // Confirming from the list moves the row to done.
        Host.waitFor(() -> Host.texts(StaffSteps.row(list, "门铃失灵")).contains("已完成"), 10);

        // Tapping the row's repair area opens that order's detail.
        StaffSteps.row(list, "空调漏水").findViewById(R.id.repair_layout).performClick();
        PsWorkOrderDetailActivity detail = Host.openNext(PsWorkOrderDetailActivity.class);
        assertTrue(Host.screen(detail).contains("客厅空调滴水"));
        TextView pay = (TextView) detail.findViewById(R.id.tv_pay);
        // The price is still undecided until the worker sets it.
        assertEquals("待定", pay.getText().toString());
        detail.findViewById(R.id.iv_warn_pay).performClick();
        StaffSteps.send("120");
        // The detail shows the price as a whole number, while the list below shows one decimal.
        Host.waitFor(() -> "未付款￥120".equals(pay.getText().toString()), 10);
        // The list behind reloads on the change.
        Host.waitFor(() -> Host.texts(StaffSteps.row(list, "空调漏水")).contains("未支付￥120.0"), 10);

        // A phone logged in as the owner listens for the worker's messages; try-with-resources
        // closes it even if an assertion fails.
        try (CallsSteps.Phone owner = new CallsSteps.Phone("10002", "654321")) {
            EditText text = (EditText) detail.findViewById(R.id.edit_msg);
            text.setText("明早九点上门");
            detail.findViewById(R.id.send_msg).performClick();
            // Field 2 of the received MESSAGE line is the body, prefixed with the worker's JY
            // number and #$.
            assertEquals("JY10006#$明早九点上门", owner.next("MESSAGE")[2]);
            // The owner's reply shows as it comes.
            owner.line("MESSAGE", "10006", "JY10002#$好的，等你");
            android.support.v7.widget.RecyclerView chat = (android.support.v7.widget.RecyclerView) detail.findViewById(R.id.list);
            Host.waitFor(() -> Host.texts(PropertySteps.row(chat, chat.getAdapter().getItemCount() - 1)).contains("好的，等你"), 10);

            // The photo button offers a choice; select_tv2 picks the camera.
            detail.findViewById(R.id.take_photo).performClick();
            detail.findViewById(R.id.select_tv2).performClick();
            // The capture request is the next activity started for a result.
            Intent shot = shadowOf(detail).getNextStartedActivityForResult().intent;
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff3366cc);
            // Acts as the camera app, writing a 32 by 32 PNG to the path the app put in
            // EXTRA_OUTPUT before the result arrives.
            try (FileOutputStream out = new FileOutputStream(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            // RESULT_OK with no data, so the app must read the picture from the path it chose
            // itself.
            shadowOf(detail).receiveResult(shot, Activity.RESULT_OK, null);
            String sent = owner.next("MESSAGE")[2];
            // The picture goes to the owner as a message holding an uploaded-image link after the
            // same prefix.
            assertTrue(sent, sent.startsWith("JY10006#$https://www.ubicell.com/static/"));
        }

        detail.findViewById(R.id.iv_done).performClick();
        // Confirming hides the detail's done button and sets the status to done.
        Host.waitFor(() -> detail.findViewById(R.id.iv_done).getVisibility() == View.GONE, 10);
        assertEquals("已完成", ((TextView) detail.findViewById(R.id.tv_status)).getText().toString());
        Host.waitFor(() -> Host.texts(StaffSteps.row(list, "空调漏水")).contains("已完成"), 10);

        detail.findViewById(R.id.iv_call_repairer).performClick();
        // Calling the repairer passes the owner's number to the keypad screen.
        assertEquals("10002", Host.nextActivity().getStringExtra("callNum"));
    }
}
