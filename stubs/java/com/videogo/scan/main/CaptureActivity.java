/*
 * Stand-in for the EZVIZ Open SDK's QR scanner screen (outside code, not served), used to add a
 * device by its QR code. There is no camera here: it returns at once with no scan (RESULT_CANCELED).
 */
package com.videogo.scan.main;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
