/*
 * Stand-in for the Matisse image picker's screen (outside code, not served). There is no gallery
 * or camera here: it returns at once with no pictures (RESULT_CANCELED), unless its intent carries
 * pictures in EXTRA_RESULT_SELECTION, which it returns (up to the selection limit) as a pick would.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_ORIENTATION = "extra_orientation";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setRequestedOrientation(intent.getIntExtra(EXTRA_ORIENTATION, getRequestedOrientation()));
        ArrayList<Uri> given = intent.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        if (given != null && !given.isEmpty()) {
            int max = intent.getIntExtra(EXTRA_MAX_SELECTABLE, given.size());
            ArrayList<Uri> picked = new ArrayList<>(given.subList(0, Math.min(max, given.size())));
            // Only the Uri list is returned; Matisse also returns the file paths under
            // EXTRA_RESULT_SELECTION_PATH.
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, picked));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
