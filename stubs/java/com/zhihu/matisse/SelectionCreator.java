/*
 * Stand-in for the Matisse image picker's SelectionCreator (outside code, not served): the builder
 * chain that configures a selection and starts the picker screen. There is no gallery, so the media
 * kinds, grid, thumbnail, counting and capture settings have nothing to act on; the limit and
 * orientation do.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

public final class SelectionCreator {
    private final Activity activity;
    private int maxSelectable = 1;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    SelectionCreator(Activity activity) { this.activity = activity; }

    /**
     * Ignores its argument, unlike Matisse, which stores it for the picker; so do capture,
     * captureStrategy, gridExpectedSize, thumbnailScale, theme and imageEngine here.
     */
    public SelectionCreator countable(boolean countable) { return this; }

    /**
     * Takes any number, unlike Matisse, which throws IllegalArgumentException below one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator capture(boolean enable) { return this; }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) { return this; }

    public SelectionCreator gridExpectedSize(int size) { return this; }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator theme(int themeId) { return this; }

    public SelectionCreator imageEngine(GlideEngine imageEngine) { return this; }

    /** Opens the picker; its answer reaches the activity's onActivityResult with this code. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, maxSelectable);
        intent.putExtra(MatisseActivity.EXTRA_ORIENTATION, orientation);
        activity.startActivityForResult(intent, requestCode);
    }
}
