/*
 * Drives the calls area from a test. A Phone opens a socket to the relay and writes each command
 * as one line of URL-encoded words separated by spaces. A daemon reader decodes every incoming
 * line into a word array and adds it to a shared list, which next() scans and takes from while
 * Host.waitFor runs the app's main looper. loginAs repeats Host.loginAs with the service's
 * registration flag set, grants the call permissions and blocks until the SIP Core's default proxy
 * reports RegistrationState.Ok, so calls must come after it. missedCall ties a Phone's INVITE to
 * the incoming-call screen the app opens, then tears that screen down after the caller's BYE.
 */
package com.calvodor.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Steps of the calls area's tests: a SIP phone of the test's own on the SIP stand-in (the relay's
 * line protocol, see stubs/server SipRelay), and key taps on the keypad.
 */
public final class CallsSteps {
    private CallsSteps() {
    }

    /** Taps keys as a finger does: down, then up. */
    public static void tap(View... keys) {
        // Keys are handled in the order given. Each gets a down at event time 0 and an up at time
        // 10, both at point (1,1), which lies inside any key larger than a pixel, so the up
        // completes the press the down began.
        for (View key : keys) {
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    /** Waits for the app to start a screen of this type and shows it; the controller can end it. */
    public static <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> awaitScreen(Class<T> type) {
        // Peeking leaves the intent queued while polling. nextActivity then removes it, so a
        // screen of the wrong class is still taken off the queue before the AssertionError.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15);
        android.content.Intent intent = Host.nextActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + ", got " + intent);
        }
        // setup takes the screen through create, start and resume and makes it visible. The caller
        // drives the rest of its lifecycle through the returned controller, as missedCall does
        // with pause, stop and destroy.
        return org.robolectric.Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Host.loginAs (whose start clears the last test's SIP Core, listener, account creator and call
     * screen), then grants the call screens' permissions and waits for the SIP registration.
     */
    public static com.calvodor.app.activity.NewMainActivity loginAs(String account, String password) {
        // As Host.loginAs, but with the service's registration flag as a new process has it.
        android.app.Activity login = Host.start();
        // Must follow Host.start, because the newProcess call inside it sets this flag to false;
        // Host.loginAs leaves it false.
        org.linphone.UbiMainService.isFailToRegister = true;
        ((android.widget.EditText) login.findViewById(com.calvodor.R.id.edt_account)).setText(account);
        ((android.widget.EditText) login.findViewById(com.calvodor.R.id.edt_pwd)).setText(password);
        login.findViewById(com.calvodor.R.id.btn_login).performClick();
        // The login screen finishing marks the login's answer; openNext then takes the main screen
        // it started.
        Host.waitFor(login::isFinishing, 15);
        com.calvodor.app.activity.NewMainActivity main = Host.openNext(com.calvodor.app.activity.NewMainActivity.class);
        // Lets late answers land for 1.5 s before the permissions are granted and the registration
        // is awaited.
        Host.settle(1500);
        grantCallPermissions();
        // The registration wait comes last, so a caller can ring the account as soon as this
        // returns.
        registered();
        return main;
    }

    /** The caller rings the account (SIP number) by video and hangs up before an answer. */
    public static void missedCall(Phone caller, String account) {
        // true asks for video. The returned id is the one the BYE must name, so the relay can
        // match the hang-up to this INVITE.
        String id = caller.call(account, true);
        org.robolectric.android.controller.ActivityController<org.linphone.UbiIncomingCallActivity> ringing =
                awaitScreen(org.linphone.UbiIncomingCallActivity.class);
        // BYE goes out only after the ringing screen is shown, so the app has the call and it ends
        // unanswered.
        caller.line("BYE", id);
        Host.waitFor(() -> ringing.get().isFinishing(), 10);
        // The screen has finished itself; pause, stop and destroy complete its lifecycle so no
        // live activity is left for later steps.
        ringing.pause().stop().destroy();
    }

    /** Grants what the call screens ask for beside the start's permissions. */
    public static void grantCallPermissions() {
        // Adds RECORD_AUDIO and CAMERA to the set Host.start grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.CAMERA);
    }

    /** Waits until the app's SIP account is registered on the relay. */
    public static void registered() {
        Host.waitFor(() -> {
            // Null before the manager builds the Core and after newProcess destroys it, so null
            // counts as not yet registered rather than as a failure.
            org.linphone.core.Core lc = org.linphone.UbiLinphoneManager.getLcIfManagerNotDestroyedOrNull();
            // Both checks on the default proxy are needed: it is null until the account is
            // configured. The wait fails after 15 s.
            return lc != null && lc.getDefaultProxyConfig() != null
                    && lc.getDefaultProxyConfig().getState() == org.linphone.core.RegistrationState.Ok;
        }, 15);
    }

    /** A SIP MESSAGE from any account (a server's, a device's), as the relay's SEND. */
    public static void send(String from, String to, String text) {
        // A Phone without a number skips REGISTER, so this connection carries only the one SEND
        // line. try-with-resources closes it right after, and the autoflushing println has already
        // sent the line.
        try (Phone p = new Phone(null, null)) {
            p.line("SEND", from, to, text);
        }
    }

    /** A phone on the relay; with a SIP number and password it registers as that account. */
    public static final class Phone implements Closeable {
        private final Socket socket;
        private final PrintWriter out;
        /**
         * Every decoded line from the relay, in arrival order. The reader thread appends and
         * next() removes from the test thread; the copy-on-write list lets next() iterate a
         * snapshot while lines keep arriving.
         */
        private final List<String[]> heard = new CopyOnWriteArrayList<>();

        /**
         * Connects on construction; a failed connect becomes an AssertionError, so the test fails
         * at once.
         */
        public Phone(String sip, String password) {
            try {
                socket = new Socket("sip.ubicell.com", 5060);
                // Autoflush on println makes each line leave as soon as line() writes it.
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Thread reader = new Thread(() -> {
                    try {
                        // Reads until the socket closes. close() makes readLine return null or
                        // throw, which ends the thread.
                        for (String l; (l = in.readLine()) != null; ) {
                            // The line is split on single spaces before decoding, so an encoded
                            // space stays inside its word. For example, "SEND a b hi+there"
                            // becomes [SEND, a, b, hi there].
                            String[] w = l.split(" ");
                            for (int i = 0; i < w.length; i++) {
                                w[i] = URLDecoder.decode(w[i], "UTF-8");
                            }
                            heard.add(w);
                        }
                    } catch (IOException e) {
                        // closed
                    }
                });
                // Daemon, so a Phone that is never closed does not keep the JVM running.
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Blocks until REGISTERED arrives, so a Phone built with a number can already be
            // reached. It fails after 15 s.
            if (sip != null) {
                line("REGISTER", sip, password);
                next("REGISTERED");
            }
        }

        public void line(String... words) {
            StringBuilder sb = new StringBuilder();
            try {
                for (String w : words) {
                    // Each word is URL-encoded, which turns spaces into '+', and joined by single
                    // spaces. For example, ("INVITE", "x", "a b", "1") becomes "INVITE x a+b 1".
                    sb.append(sb.length() == 0 ? "" : " ").append(URLEncoder.encode(w, "UTF-8"));
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            out.println(sb);
        }

        /** Waits (running the app) for the next line of this kind the relay sends, and takes it. */
        public String[] next(String kind) {
            // A one-element array lets the lambda hand back the line it found, since a local it
            // captures must be effectively final.
            final String[][] found = new String[1][];
            Host.waitFor(() -> {
                for (String[] w : heard) {
                    // Takes the first line of this kind in arrival order. Lines of other kinds
                    // stay in the list for later next() calls.
                    if (w[0].equals(kind)) {
                        heard.remove(w);
                        found[0] = w;
                        return true;
                    }
                }
                return false;
            }, 15);
            // Reached only once a line was found; otherwise waitFor has already thrown after 15
            // seconds.
            return found[0];
        }

        /** Calls an account; returns the call's id. */
        public String call(String to, boolean video) {
            // nanoTime gives each call in this JVM its own id, so two calls from one test have
            // different ids.
            String id = "phone-" + System.nanoTime();
            // The video flag goes as "1" or "0".
            line("INVITE", id, to, video ? "1" : "0");
            return id;
        }

        @Override
        public void close() {
            try {
                // Closing the socket also ends the reader thread; an IOException here is ignored.
                socket.close();
            } catch (IOException e) {
                // closed
            }
        }
    }
}
