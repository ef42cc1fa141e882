/*
 * Walks life-online tests from login into the Mine tab's life entry, then supplies what those
 * screens need: grid tiles, RecyclerView rows laid out on demand, popups, accept dialogs and
 * number pickers, and photo picks faked through the Matisse picker. When a main screen already
 * exists, home first stops its carousel and logs the earlier user out, so that screen's timer
 * posts do not run into the next login. releaseWithAPhoto chains pick, row and pickPhotos in the
 * order a post form expects.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.calvodor.R;
import com.calvodor.app.activity.LifeOnlineActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.util.SharedPreferencesUtil;
import com.zhihu.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The life-online screens' steps: the home from the Mine tab, list rows, pop-ups and photo picks. */
public final class LifeSteps {
    private LifeSteps() {
    }

    /** Logs in (after any earlier user logged out), opens the Mine tab (which stores the profile) and taps 生活在线. */
    public static LifeOnlineActivity home(String account, String password) {
        if (NewMainActivity.instance() != null) {
            // The earlier user logs out (退出登录); the login screen it opens is the next start's.
            stopCarousel(NewMainActivity.instance());
            // The carousel is stopped above while the old screen's Mine fragment can still be
            // reached; the screen that backLogin starts is then taken off by Host.nextActivity, so
            // it is not mistaken for a later one.
            com.calvodor.app.UbiApplication.getInstance().backLogin(RuntimeEnvironment.getApplication(), true);
            Host.nextActivity();
        }
        NewMainActivity main = Host.loginAs(account, password);
        main.findViewById(R.id.tab_mine).performClick();
        // The Mine tab stores the profile under personal_key; requiring its phone to equal this
        // account keeps a previous user's stored profile from passing, and the life entry must
        // exist before it is tapped.
        Host.waitFor(() -> SharedPreferencesUtil.readBinary(main, "personal_key") != null && account.equals(
                ((com.calvodor.app.comunication.bean.PersonalBean) SharedPreferencesUtil.readBinary(main, "personal_key")).getPhone())
                && main.findViewById(R.id.mine_life_online) != null, 10);
        main.findViewById(R.id.mine_life_online).performClick();
        return Host.openNext(LifeOnlineActivity.class);
    }

    /** The Mine tab's ad carousel stops with its screen, as when the old process ends. */
    private static void stopCarousel(NewMainActivity main) {
        try {
            // Reaches the private mineFragment field and that fragment's handle Handler by
            // reflection; a null handler means nothing was scheduled.
            java.lang.reflect.Field tab = NewMainActivity.class.getDeclaredField("mineFragment");
            tab.setAccessible(true);
            java.lang.reflect.Field timer = com.calvodor.app.fragment.MineFragment.class.getDeclaredField("handle");
            timer.setAccessible(true);
            android.os.Handler handler = (android.os.Handler) timer.get(tab.get(main));
            if (handler != null) {
                // A null token makes removeCallbacksAndMessages drop every pending post and
                // message on this handler.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here, rather than leaving the timer
            // running.
            throw new AssertionError(e);
        }
    }

    /** Taps a tile of the home's grid and opens the screen it starts. */
    public static <T extends Activity> T tile(LifeOnlineActivity home, int position, Class<T> type) {
        GridView grid = home.findViewById(R.id.gridView);
        // Passes a freshly built tile view along with the position, so the click listener receives
        // a view as well as the index.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return Host.openNext(type);
    }

    /** The row view of a list once the list holds count rows. */
    public static View row(RecyclerView list, int count, int position) {
        // Waits for exactly count items, then scrolls so the row at position can be bound.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10);
        list.scrollToPosition(position);
        Host.settle(100);
        // When scrolling did not bind the row, one full-height layout is tried; the width is at
        // least 480, so a list that was never laid out (width 0) still measures its rows.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            // The row lies below the small test screen: lay the list out at its full height.
            list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 480), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(),
                    list.getTop() + list.getMeasuredHeight());
            if (list.findViewHolderForAdapterPosition(position) != null) {
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        // Otherwise polls for the holder with a limit of 5, after which the last line reads it.
        Host.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Most recent popup the application showed; if the expected tap opened none, this is an
     * earlier popup.
     */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The picker the screen started returns pictures, as if the user picked them. */
    public static void pickPhotos(Activity screen, int count) {
        // Takes the intent the screen started for the picker; each fake file photo0.png,
        // photo1.png and so on is written to the cache dir, and its last byte is i, so no two
        // files are equal.
        Intent picker = Host.nextActivity();
        ArrayList<Uri> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', (byte) i});
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            photos.add(Uri.fromFile(f));
        }
        // The Uris go in as the picker's selection extra; MatisseActivity is then built with that
        // intent, and whatever result code and data it sets are handed back to the screen.
        picker.putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, photos);
        MatisseActivity pick = Robolectric.buildActivity(MatisseActivity.class, picker).setup().get();
        shadowOf(screen).receiveResult(picker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** Lets the looper's clock run, for timers such as the banner's. */
    public static void advance(long millis) {
        // Advances the main looper's clock by millis and runs what becomes due, so timed posts
        // fire without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Accepts the confirmation dialog that is showing. */
    public static void confirm() {
        // Uses the first dialog root, which must already hold btn_accept, then allows 200 for what
        // the accept starts.
        Host.waitFor(() -> !Host.dialogRoots().isEmpty() && Host.dialogRoots().get(0).findViewById(R.id.btn_accept) != null, 5);
        Host.dialogRoots().get(0).findViewById(R.id.btn_accept).performClick();
        Host.settle(200);
    }

    /** Picks the entry at this index in the bottom picker that is showing, and confirms. */
    public static void pick(int index) {
        Host.waitFor(() -> !Host.dialogRoots().isEmpty() && Host.dialogRoots().get(0).findViewById(R.id.np) != null, 5);
        View root = Host.dialogRoots().get(0);
        ((android.widget.NumberPicker) root.findViewById(R.id.np)).setValue(index);
        root.findViewById(R.id.tv_ok).performClick();
    }

    /** Hands what a finished screen set as its result to the screen that started it with this intent. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        // request must be the very intent the caller started, since receiveResult matches the
        // result to that pending request.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** On a board's post form: picks the first type and one photo, then releases the post. */
    public static void releaseWithAPhoto(Activity add) {
        add.findViewById(R.id.ly_housing_type).performClick();
        // Index 1 of the type picker is chosen; the photo grid must then hold exactly one item,
        // the add tile, before that tile is tapped.
        pick(1);
        row(add.findViewById(R.id.gv_add_picture), 1, 0).findViewById(R.id.item_image).performClick();
        pickPhotos(add, 1);
        Host.settle(1000);
        add.findViewById(R.id.btn_release).performClick();
        // The post counts as released once the form screen is finishing, with a limit of 10.
        Host.waitFor(add::isFinishing, 10);
    }
}
