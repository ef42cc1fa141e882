/*
 * Checks the profile screen end to end for a new account, and checks again after the app restarts.
 * takePicture acts as the camera app: it drives the avatar or face screen to its camera choice,
 * writes a small picture where the screen reads it and returns RESULT_OK. The long test changes
 * the nickname and home name through screens opened for a result, uploads both photos and picks a
 * sex. It then empties the queue of started screens and starts again, deleting the local avatar so
 * that the file coming back proves a new download. The short test checks that an empty nickname
 * keeps the edit screen open.
 */
package com.calvodor.app.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.AlterNickActivity;
import com.calvodor.app.activity.AlterUserActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.testing.Host;
import com.calvodor.testing.ProfileSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The profile: nickname, home name, avatar, face photo, sex and the guide, after a new start too. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Reads a TextView's text, so the waits below can poll it until the server's answer is shown.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Takes a picture on the avatar or face screen, the test being the camera app. */
    private static void takePicture(ChangeHeadImgLayout screen, String name) throws Exception {
        screen.findViewById(R.id.iv_head).performClick();
        // select_tv2 is the second choice of the picker that the head image opens.
        screen.findViewById(R.id.select_tv2).performClick();
        Intent camera;
        // Started activities are taken off one at a time until the image-capture intent turns up;
        // any other screen the taps started is skipped.
        do {
            camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction()));
        // A 32 by 32 picture filled with one colour; its width of 32 is what the face check below
        // looks for.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(Constants.HEADIMG_PATHPARENTS + name)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The wait below is for this upload's toast, not an earlier one's.
        ShadowToast.reset();
        // The result carries no data intent, so the screen has to find the picture in the file
        // written above under the given name.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        Host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 15);
    }

    @Test
    public void profileChangesShowAndSurviveANewStart() throws Exception {
        // The phone's storage, where the camera app saves the picture.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Robolectric gives each test a new storage directory; on a phone it stays where the app's constant put it.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                java.nio.file.Paths.get(Constants.HEADIMG_PATHPARENTS).getParent().getParent());
        // A new account, so the profile starts at its defaults: the home name is the phone number
        // and the guide is shown.
        Mine mine = ProfileSteps.mine(ProfileSteps.newAccount("13900000151", "abc151"));
        Host.waitFor(() -> "13900000151".equals(text(mine, R.id.tv_home)), 10);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_guaid).getVisibility());
        mine.findViewById(R.id.iv_guaid).performClick();

        mine.findViewById(R.id.ll_mine_nickname).performClick();
        AlterNickActivity nick = ProfileSteps.openForResult(mine, AlterNickActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("小明");
        nick.findViewById(R.id.btn_finish).performClick();
        ProfileSteps.finish(mine, nick);
        Host.waitFor(() -> "小明".equals(text(mine, R.id.mine_nickname)), 10);

        // The home name can be set while it is still the phone number.
        mine.findViewById(R.id.ll_mine_home).performClick();
        AlterUserActivity home = ProfileSteps.openForResult(mine, AlterUserActivity.class);
        ((EditText) home.findViewById(R.id.et_username)).setText("明家");
        home.findViewById(R.id.btn_finish).performClick();
        ProfileSteps.finish(mine, home);
        Host.waitFor(() -> "明家".equals(text(mine, R.id.tv_home)), 10);

        mine.findViewById(R.id.mine_headimg_line).performClick();
        ChangeHeadImgLayout avatar = ProfileSteps.openForResult(mine, ChangeHeadImgLayout.class);
        takePicture(avatar, "headimg_take.jpg");
        // The bytes written for upload; the avatar later stored under the phone number must match
        // them byte for byte.
        byte[] uploaded = Files.readAllBytes(new File(Constants.HEADIMG_PATHPARENTS + "headimg_take.jpg").toPath());
        File shown = new File(Constants.HEADIMG_PATHPARENTS + "13900000151.jpg");
        Host.waitFor(shown::isFile, 10);
        assertArrayEquals(uploaded, Files.readAllBytes(shown.toPath()));

        mine.findViewById(R.id.mine_faceupload).performClick();
        FaceImgLayout face = Host.openNext(FaceImgLayout.class);
        takePicture(face, "faceimg_take.jpg");
        // Opened again, the face screen shows the stored face photo (32 pixels wide, the icon is smaller).
        mine.findViewById(R.id.mine_faceupload).performClick();
        android.widget.ImageView stored = (android.widget.ImageView) Host.openNext(FaceImgLayout.class).findViewById(R.id.iv_head);
        Host.waitFor(() -> stored.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) stored.getDrawable()).getBitmap().getWidth() == 32, 10);

        mine.findViewById(R.id.ll_mine_sex).performClick();
        Host.settle(300);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Host.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 10);

        // A new start: the Mine tab fetches the profile again and the settings screen shows it.
        while (Host.nextActivity() != null) {
            // the screens this process opened are gone with it
        }
        // The queue of started screens was emptied above, so later openNext calls see only screens
        // from this start; Host.start returns the main screen because the login is saved.
        NewMainActivity main = (NewMainActivity) Host.start();
        // Deleted after the start and before Mine opens, so the file reappearing below can only
        // come from the profile being fetched again.
        shown.delete();
        Mine again = ProfileSteps.mine(main);
        assertEquals("小明", text(again, R.id.mine_nickname));
        assertEquals("明家", text(again, R.id.tv_home));
        // The guide was tapped once before the restart and stays hidden after it.
        assertEquals(View.GONE, again.findViewById(R.id.iv_guaid).getVisibility());
        Host.waitFor(shown::isFile, 10);
        assertArrayEquals(uploaded, Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void anEmptyNicknameIsRefused() {
        Mine mine = ProfileSteps.mine(Host.loginAs("13800000002", "654321"));
        mine.findViewById(R.id.ll_mine_nickname).performClick();
        AlterNickActivity nick = ProfileSteps.openForResult(mine, AlterNickActivity.class);
        // Tapped with the nickname field still empty.
        nick.findViewById(R.id.btn_finish).performClick();
        assertEquals("请输入昵称！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, nick.isFinishing());
    }
}
