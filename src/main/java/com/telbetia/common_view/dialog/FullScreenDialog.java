/*
 * Dialog that hides the status bar and shows a given view, or one inflated from a layout id, at
 * full width and centered. An outside tap cancels it, and getContentView returns the view it was
 * built with.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telbetia.common_view.R;

/**
 * 全屏的dialog
 */
public class FullScreenDialog extends Dialog {

    private View mContentView;

    public FullScreenDialog(Context context, View view) {
        super(context, R.style.FullScreenDialog);
        mContentView = view;

        Window window = getWindow();
        if (window != null) {
            // Only FLAG_FULLSCREEN is turned on; the other window flags stay as the theme set them.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The view takes the full width and its own height, centered; these are the params handed
        // to setContentView.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(view, params);
        setCanceledOnTouchOutside(true);
    }

    public FullScreenDialog(Context context, int resId) {
        // The layout is inflated with no parent, so its root layout params are dropped and the
        // other constructor's params apply.
        this(context, LayoutInflater.from(context).inflate(resId, null, false));
    }

    public View getContentView() {
        return mContentView;
    }
}
