/*
 * Stand-in for the Matisse image picker (outside code, not served): the entry point. from(activity)
 * starts a selection; obtainResult reads the pictures the picker screen returned.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) { this.activity = activity; }

    /** The picker's result comes back to this activity's onActivityResult. */
    public static Matisse from(Activity activity) { return new Matisse(activity); }

    /** The picked pictures in a picker result. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION);
    }

    /**
     * This stub ignores mimeTypes. In Matisse they limit which media the picker offers.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes) { return new SelectionCreator(activity); }
}
