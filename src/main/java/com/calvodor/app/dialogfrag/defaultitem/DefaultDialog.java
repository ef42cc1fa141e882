/*
 * Shows a view handed in by the caller as the content of a support-library DialogFragment, with a
 * transparent window background and no dismissal on outside taps.
 */
package com.calvodor.app.dialogfrag.defaultitem;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 默认的dialog
 */

public class DefaultDialog extends DialogFragment {


    private View view;


    public DefaultDialog(View view) {
        this.view = view;
    }

    public DefaultDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The stored view must be a LinearLayout, or this cast throws ClassCastException; the same
        // view object is returned, not a fresh inflation.
        LinearLayout defaultDialogLayout = (LinearLayout) view;
        //DialogFragment默认是显示一个黑色背色的容，想取消这个黑色背景可以设置透明背景色
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().setCanceledOnTouchOutside(false);//点击外部不取消

        return defaultDialogLayout;

    }
}
