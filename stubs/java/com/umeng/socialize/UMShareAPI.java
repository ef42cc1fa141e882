/* Stand-in for the Umeng share SDK's UMShareAPI (outside code, not served): shares go straight to
 * the target app (see ShareAction) and no sign-in is ever made, so there is no state to keep. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) { return INSTANCE; }

    /** No sign-in is pending after a restart, so the listener hears nothing. */
    public void fetchAuthResultWithBundle(Activity activity, Bundle saved, UMAuthListener listener) {}

    public void onSaveInstanceState(Bundle outState) {}

    /**
     * Empty in this stub. In the Umeng SDK this call routes the other app's sign-in or share
     * result to the waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void release() {}
}
