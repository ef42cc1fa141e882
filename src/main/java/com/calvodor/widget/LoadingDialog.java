/*
 * Base class for a modal loading dialog. It uses DialogStyle, shows the loading_dialog layout and
 * ignores taps outside it. Any cancel, such as from the back key, is passed to the subclass's
 * loadCancel.
 */
package com.calvodor.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calvodor.R;

public abstract class LoadingDialog extends Dialog{

    public LoadingDialog(Context content, String tip){
        super(content, R.style.DialogStyle);
        setCanceledOnTouchOutside(false);
        LayoutInflater inflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating into a new FrameLayout attaches the layout to it and returns that FrameLayout.
        // The wrapper becomes the content view, so the layout's own size parameters are applied.
        View dialogView = inflater.inflate(R.layout.loading_dialog, new FrameLayout(content));
        this.setContentView(dialogView);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loadCancel();
            }
        });
    }

    /**
     * Runs each time the dialog is cancelled; a plain dismiss does not call it.
     */
    public abstract void loadCancel();
}
