package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The host's part that Robolectric leaves to the test: it starts the stand-in servers, creates the
 * services the app starts, lets the main looper run until a condition holds, and reads what a
 * screen shows.
 */
public final class Host {
    static {
        // A static initializer, so the servers run before any step that uses Host needs them.
        com.calvodor.stub.StubServers.start();
    }

    private Host() {
    }

    /** Creates and starts the next service the app asked for, as Android would. */
    public static <T extends Service> T startNextService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next started-service intent off the queue; a missing intent or one for another
        // service fails the test.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("not started: " + type.getName() + ", got " + intent);
        }
        // onBind is called on the built service before create. Its binder is registered for an
        // Intent made from the app and the type, so a later bindService with an equal intent gets
        // that binder.
        org.robolectric.android.controller.ServiceController<T> controller = Robolectric.buildService(type, intent);
        // Binding to the service hands over what its onBind returns.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                intent.getComponent(), controller.get().onBind(intent));
        // create, then startCommand with flags 0 and start id 1, and the service is returned.
        return controller.create().startCommand(0, 1).get();
    }

    /**
     * Checked on the test thread before each looper slice, so it may read app state directly.
     */
    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper (and lets worker threads run) until the condition holds. */
    public static void waitFor(Condition condition, long seconds) {
        // The deadline is checked only after the condition fails, so a condition that already
        // holds returns without running the looper.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.holds()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            // Each round runs up to 100 ms of main-looper work, then sleeps 20 ms of real time so
            // the app's worker threads and the servers can progress.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Granted by start and grantPermissions; the same array is handed to the launcher's permission
     * callback.
     */
    private static final String[] PERMISSIONS = {
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The window list of the last start's test. */
    private static Object lastWindows;

    /**
     * Robolectric keeps the app's static state and threads from test to test; a start clears what
     * a new process would not have: the running service, the session, and the retry loop that a
     * failed login leaves (UbiMainService.reLogin runs while isFailToRegister holds).
     */
    public static void newProcess() {
        // The old process's threads go with it: those running the app's code (the voice link's
        // polling, socket readers), not the stand-in servers' or the test's.
        Thread me = Thread.currentThread();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
            if (each.getKey() != me && runsTheApp(each.getValue())) {
                each.getKey().stop();
            }
        }
        // Its HTTP requests end: posted without a context, none can be cancelled, so the start waits
        // for those in flight; their answers are dropped with the messages below.
        java.util.concurrent.ExecutorService pool =
                ((com.loopj.android.http.AsyncHttpClient) get(com.util.http.HttpClientUtil.class, "client")).getThreadPool();
        // Waits at most 10 s, and not at all if the pool is not a ThreadPoolExecutor. Passing the
        // deadline does not fail the start; it goes on.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (pool instanceof java.util.concurrent.ThreadPoolExecutor
                && ((java.util.concurrent.ThreadPoolExecutor) pool).getActiveCount() > 0 && System.nanoTime() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // and so do the messages they posted to the main looper after the last test ended: answers to
        // the app's handlers and its runnables (the framework's own stay).
        try {
            // Walks the main queue's linked list from mMessages through each Message's next field.
            // Targets are collected first and removed after the walk, so the list being followed
            // does not change under it.
            java.lang.reflect.Field next = android.os.Message.class.getDeclaredField("next");
            next.setAccessible(true);
            java.util.List<android.os.Handler> handlers = new java.util.ArrayList<>();
            java.util.List<Runnable> runnables = new java.util.ArrayList<>();
            android.os.MessageQueue queue = Looper.getMainLooper().getQueue();
            // Holds the queue's monitor while reading the links.
            synchronized (queue) {
                java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
                head.setAccessible(true);
                for (android.os.Message m = (android.os.Message) head.get(queue); m != null; m = (android.os.Message) next.get(m)) {
                    // An app or loopj handler loses all its messages and callbacks, marked by a
                    // null runnable. A framework handler loses only a Runnable posted with an app
                    // class.
                    if (m.getTarget() != null && (isApp(m.getTarget().getClass().getName())
                            || m.getTarget().getClass().getName().startsWith("com.loopj."))) {
                        handlers.add(m.getTarget());
                        runnables.add(null);
                    } else if (m.getTarget() != null && m.getCallback() != null && isApp(m.getCallback().getClass().getName())) {
                        handlers.add(m.getTarget());
                        runnables.add(m.getCallback());
                    }
                }
            }
            for (int i = 0; i < handlers.size(); i++) {
                if (runnables.get(i) == null) {
                    // A null token removes every message and callback of that handler.
                    handlers.get(i).removeCallbacksAndMessages(null);
                } else {
                    handlers.get(i).removeCallbacks(runnables.get(i));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The windows of earlier tests' screens are gone with their process.
        try {
            // Reached by reflection: the class and its mViews list are read and changed through
            // getInstance, a private field and removeView.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object windows = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.lang.reflect.Method remove = global.getMethod("removeView", View.class, boolean.class);
            // Robolectric starts each test with a new WindowManagerGlobal, so the last test's windows
            // are in the one the last start saw: a late answer there would still lay them out.
            for (Object each : new Object[] {lastWindows, windows}) {
                // lastWindows is null on the first start. On later starts, both the previous
                // instance and the current one are emptied.
                if (each == null) {
                    continue;
                }
                // Iterates a copy because removeView changes mViews. The true argument asks for
                // immediate removal.
                for (Object view : new java.util.ArrayList<>((java.util.List<?>) views.get(each))) {
                    try {
                        remove.invoke(each, view, true);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        // Only an IllegalStateException is tolerated; any other failure of
                        // removeView fails the start.
                        if (!(e.getCause() instanceof IllegalStateException)) {
                            throw e;
                        }
                        // Its root is already gone (removed through a later test's window list).
                    }
                }
            }
            // Remembered so the next start empties this instance too.
            lastWindows = windows;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // So are the SIP Core (UbiLinphoneManager keeps it), the service's hold on it and a call screen.
        org.linphone.core.Core lc = org.linphone.UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
        if (lc != null) {
            // Its listeners (the old service's) hear nothing more, not even events already posted.
            try {
                // Cleared before destroy, so nothing the destroy or a queued event reports reaches
                // the old service.
                java.lang.reflect.Field listeners = org.linphone.core.Core.class.getDeclaredField("listeners");
                listeners.setAccessible(true);
                ((java.util.List<?>) listeners.get(lc)).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        org.linphone.UbiLinphoneManager.destroy();
        set(org.linphone.UbiMainService.class, "isAddListener", false);
        clear(org.linphone.UbiMainService.class, "mAccountCreator");
        clear(org.linphone.UbiInCallActivity.class, "instance");
        // Reset to false here; CallsSteps.loginAs sets it back to true after start.
        org.linphone.UbiMainService.isFailToRegister = false;
        org.linphone.UbiMainService.isTryingLoginNow = false;
        clear(org.linphone.UbiMainService.class, "instance");
        // The buses are process-wide: the screens of earlier tests must not hear this one's events.
        clear(de.greenrobot.event.EventBus.class, "defaultInstance");
        set(com.calvodor.app.rxutil.RxBus.class, "instance", newInstance(com.calvodor.app.rxutil.RxBus.class));
        // Dropped, so a dialog from an earlier screen is not reused.
        clear(com.calvodor.util.Tools.class, "loadingDialog");
        com.calvodor.app.activity.NewMainActivity.loginBean = null;
        com.calvodor.app.activity.NewMainActivity.loginParams = null;
        // Nor any call state, or a logout chosen in an earlier test.
        org.linphone.UbiMainService.isOpenDoorWhenCall = false;
        org.linphone.UbiMainService.isAnswerImcommingCall = false;
        org.linphone.UbiMainService.isConnectCall = false;
        org.linphone.UbiMainService.isCallingNow = false;
        org.linphone.UbiMainService.isInCommingVideo = false;
        org.linphone.UbiMainService.isOutGoingVideo = false;
        org.linphone.UbiMainService.isOutGoingCall = false;
        org.linphone.UbiIncomingCallActivity.isVoice = false;
        org.linphone.UbiIncomingCallActivity.isGoBackHome = false;
        org.linphone.UbiInCallActivity.isMicMuted = false;
        org.linphone.UbiInCallActivity.isSpeakerEnabled = false;
        com.calvodor.app.activity.UbicellActivity.isCustomLogOut = false;
        // A pass received in an earlier test would turn the pass screens to their 已收到 page.
        com.calvodor.app.household.activity.ActivityPasscard.isRecvPassCard = false;
        // Resets the selected page index to 0 together with the received flag.
        com.calvodor.app.household.activity.ActivityPasscard.witchFragMent = 0;
        com.calvodor.app.activity.PsPassCarActivity.isRecvPassCard = false;
        com.calvodor.app.activity.PsPassCarActivity.witchFragMent = 0;
        // Its sockets close: the message-server login and the smart-home UDP port.
        com.brivazo.tt.imservice.manager.IMLoginManager.instance().reset();
        com.brivazo.tt.imservice.manager.IMSocketManager.instance().reset();
        com.brivazo.tt.imservice.manager.IMReconnectManager.instance().reset();
        com.brivazo.tt.imservice.manager.IMHeartBeatManager.instance().reset();
        // Close is called only when the static datagramSocket is set, that is, when the port was
        // opened.
        if (get(com.vallavel.sdk.ReceiveAndSendManager.class, "datagramSocket") != null) {
            com.vallavel.sdk.ReceiveAndSendManager.Close();
        }
        clear(com.calvodor.app.voice.StartVoice.class, "instance");
        com.calvodor.app.voice.StartVoice.baseBean = null;
        com.calvodor.app.voice.StartVoice.dataBean = null;
    }

    private static final String[] APP = {"com.brivazo.", "com.calvodor.", "com.fenvoVel.", "com.melsatra.",
            "com.smarthome.", "com.telbetia.", "com.util.", "com.vallavel.", "com.videogo.", "org.linphone.",
            "okhttp3.", "rx."};

    private static boolean isApp(String className) {
        for (String prefix : APP) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single stub or testing frame anywhere spares the thread, even alongside app frames, so
     * server threads and a waiting test survive. Otherwise any app frame marks it: a thread with
     * okhttp3 frames and JDK frames only returns true.
     */
    private static boolean runsTheApp(StackTraceElement[] frames) {
        boolean app = false;
        for (StackTraceElement frame : frames) {
            String name = frame.getClassName();
            if (name.startsWith("com.calvodor.stub.") || name.startsWith("com.calvodor.testing.")) {
                return false;
            }
            app |= isApp(name);
        }
        return app;
    }

    /**
     * Reads a static field (null receiver), private ones included; a missing field fails the test.
     */
    private static Object get(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> type, String field) {
        set(type, field, null);
    }

    /**
     * Writes a static field, private or final-free, through reflection; failures become
     * AssertionErrors.
     */
    private static void set(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Uses the private no-arg constructor, so RxBus can be replaced with a fresh bus that has no
     * subscribers.
     */
    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Grants what the launcher asks for, as the user would. */
    public static void grantPermissions(org.linphone.UbiLinphoneLauncherActivity launcher) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A new int array holds zeros, and PERMISSION_GRANTED is 0, so every permission reads as
        // granted to the launcher.
        launcher.onRequestPermissionsResult(org.linphone.UbiLinphoneLauncherActivity.REQUEST_EXTERNAL_STORAGE,
                PERMISSIONS, new int[PERMISSIONS.length]);
    }

    /**
     * The app's start with the permissions granted: the launcher, UbiMainService, then the screen
     * the launcher opens, which is returned.
     */
    public static Activity start() {
        // Clears the earlier tests' state before anything of the app runs again.
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        org.linphone.UbiLinphoneLauncherActivity launcher =
                Robolectric.buildActivity(org.linphone.UbiLinphoneLauncherActivity.class).setup().get();
        // Creates the service the launcher asked for, as Android would, before waiting for the
        // launcher's next screen.
        startNextService(org.linphone.UbiMainService.class);
        // Waits up to 10 s for the launcher to start a screen.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null, 10);
        return open(nextActivity());
    }

    /** From the start, logs in on the login screen and returns the main screen it opens. */
    public static com.calvodor.app.activity.NewMainActivity loginAs(String account, String password) {
        // Starts from a fresh process, so no earlier session or login is carried over.
        Activity login = start();
        ((android.widget.EditText) login.findViewById(com.calvodor.R.id.edt_account)).setText(account);
        ((android.widget.EditText) login.findViewById(com.calvodor.R.id.edt_pwd)).setText(password);
        login.findViewById(com.calvodor.R.id.btn_login).performClick();
        // The login screen finishing marks the login's answer; a wrong login fails here after 15
        // s.
        waitFor(login::isFinishing, 15);
        com.calvodor.app.activity.NewMainActivity main = openNext(com.calvodor.app.activity.NewMainActivity.class);
        // Gives late answers 1.5 s to land before the main screen is used.
        settle(1500);
        return main;
    }

    /** Creates and shows the activity an intent of the app names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component, so an intent without one throws. The
            // cast to T is not checked.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the next activity the app started, checking its class. */
    public static <T extends Activity> T openNext(Class<T> type) {
        // The app may start it from a callback that is still on its way (a loaded machine).
        try {
            // A timeout is swallowed, so the check below reports what was started, or null,
            // against the expected class.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10);
        } catch (AssertionError none) {
            // nothing started: reported below
        }
        Intent intent = nextActivity();
        // Takes the intent off the queue even when its class is wrong.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", got " + intent);
        }
        return open(intent);
    }

    /** Lets the app's threads and the main looper run for a while, for answers nobody waits on. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // The timeout is millis/1000 + 5 seconds, always longer than the wait itself; 1500 ms
        // gives 6 s.
        waitFor(() -> System.currentTimeMillis() > end, millis / 1000 + 5);
    }

    /** The next activity the app started, or null. */
    public static Intent nextActivity() {
        // Removes the intent from the started queue; a second call returns the one after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The visible texts of a view tree, buttons marked, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons, which are TextViews too, are bracketed, as in "[OK]".
        // Texts come out depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            sb.append(view instanceof android.widget.Button ? "[" + text + "]" : text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** The root view of the dialog that is showing, if any. */
    public static java.util.List<View> dialogRoots() {
        // Holds zero or one root: only the latest dialog, and only while it is showing.
        java.util.List<View> roots = new java.util.ArrayList<>();
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing()) {
            roots.add(latest.getWindow().getDecorView());
        }
        return roots;
    }

    public static String screen(Activity activity) {
        // The screen's decor view, so the title and any content views are included.
        return texts(activity.getWindow().getDecorView());
    }
}
