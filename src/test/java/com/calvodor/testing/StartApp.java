/*
 * Starts the app under Robolectric the way a launcher would and prints what the first screen and
 * any dialogs show; it makes no assertions, so it only fails if the start itself throws.
 */
package com.calvodor.testing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The README's start command: Robolectric, the host, launches the activity that the manifest marks
 * MAIN/LAUNCHER and prints what the screen and its dialogs show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own activities, so the manifest's
        // MAIN/LAUNCHER entry is the one found.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, PackageManager.MATCH_ALL);
        // The first resolved activity is taken; an empty result makes get(0) throw
        // IndexOutOfBoundsException and fails the run.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup() takes the activity through create, start and resume and makes it visible, using
        // the same launch intent.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        // Lets queued work run (1000, in Host.settle's units) before the screen is read, so
        // dialogs shown after start are included in the output.
        Host.settle(1000);
        System.out.println("=== " + name + " ===");
        System.out.print(Host.screen(activity));
        for (android.view.View root : Host.dialogRoots()) {
            System.out.println("--- dialog ---");
            System.out.print(Host.texts(root));
        }
    }
}
