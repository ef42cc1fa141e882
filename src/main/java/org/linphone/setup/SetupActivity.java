/*
 * Shows the login fragment full screen and keeps a static pointer to itself, so the fragment can
 * reach UbiLogIn and goRegister. Both UbiLogIn forms end in the same call to the message server
 * login of UbiMainService, which therefore must already be running.
 */
package org.linphone.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.login.activity.RegisterActivity;
import com.brivazo.tt.utils.MsgServerAddrsEntity;

import org.linphone.UbiMainService;

import java.util.Locale;

/**
 * The old setup screen that hosts UbiLoginFragment; it logs in and opens registration through the
 * app's own login and register code. Nothing in the app opens it.
 */
public class SetupActivity extends FragmentActivity {
    private static SetupActivity instance;

    public static SetupActivity instance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Puts the fragment into android.R.id.content, the activity's own content area, so no
        // layout file is needed.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new UbiLoginFragment()).commit();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /** Logs in at the message server as LoginActivity does. */
    public void UbiLogIn(String username, String password, boolean validate) {
        MsgServerAddrsEntity server = new MsgServerAddrsEntity();
        server.priorIP = "www.ubicell.com";
        server.port = 5121;
        // Upper-casing with Locale.US keeps the result the same whatever the device language, for
        // example for the letter i under a Turkish locale. User name and password are both trimmed
        // of surrounding spaces, and the device id comes from UbiApplication.
        UbiMainService.instance().getLoginManager().login(username.toUpperCase(Locale.US).trim(), password.trim(),
                UbiApplication.getDeviceId_2(), server);
    }

    /** The SIP domain and port are those the message server hands on at login, so these are not used. */
    public void UbiLogIn(String username, String password, boolean validate, String domain, int port) {
        UbiLogIn(username, password, validate);
    }

    public void goRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }
}
