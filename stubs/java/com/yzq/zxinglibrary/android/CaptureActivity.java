/*
 * Stand-in for the yzq zxing-library's CaptureActivity (outside code, not served), the QR scanner.
 * There is no camera here: it returns at once with no scan (RESULT_CANCELED), unless the intent
 * carries the scan in the "codedContent" extra, which it then returns as a scan would.
 */
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String scan = getIntent().getStringExtra("codedContent");
        if (scan != null) setResult(RESULT_OK, new Intent().putExtra("codedContent", scan));
        finish();
    }
}
