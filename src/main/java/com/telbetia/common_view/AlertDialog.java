/*
 * Shows a centered dialog whose content is an inflated layout with a title, a message and two
 * clickable text views that act as positive and negative buttons. The constructor applies the
 * style, inflates the layout and wires both click handlers, so every setter can be used right
 * after construction and chained through its return value. Text setters change nothing while the
 * dialog is showing, but listener setters always replace the stored listener. A click dismisses
 * the dialog first and then calls the matching listener, if one is set.
 */
package com.telbetia.common_view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

public class AlertDialog extends Dialog {

    /**
     * Assigned once in initView from the inflated layout; the setters write straight into these
     * views.
     */
    private TextView mTvPositive;
    private TextView mTvNegative;
    private TextView mTvTitle;
    private TextView mTvMessage;

    /**
     * Either listener may be null; a click then only dismisses the dialog.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public AlertDialog(@NonNull Context context) {
        super(context,R.style.MAlertDialog);
        init();
    }

    private void init() {
        // Tapping outside the content cancels the dialog.
        setCanceledOnTouchOutside(true);
        Context context = getContext();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Inflated with no parent, so the wrap-content params passed to setContentView below
        // decide the content size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert_dialog,null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view,params);
        initView(view);
    }

    private void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_title_alert_dialog);
        mTvMessage = view.findViewById(R.id.tv_message_alert_dialog);
        mTvPositive = view.findViewById(R.id.tv_positive_alert_dialog);
        mTvNegative = view.findViewById(R.id.tv_negative_alert_dialog);
        mTvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means the listener always sees an already
                // dismissed dialog. Both buttons pass 0 as the which argument, so one listener
                // shared by both buttons cannot tell them apart by it.
                dismiss();
                if(mPositiveListener != null){
                    mPositiveListener.onClick(AlertDialog.this,0);
                }
            }
        });
        mTvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mNegativeListener != null){
                    mNegativeListener.onClick(AlertDialog.this,0);
                }
            }
        });
    }


    public AlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        // While showing, the new text is ignored but the listener is still replaced.
        if (!isShowing()) {
            mTvNegative.setText(text);
        }
        mNegativeListener = listener;
        return this;
    }

    public AlertDialog setNegativeButton(String text){
        if (!isShowing()) {
            mTvNegative.setText(text);
        }
        return this;
    }

    /**
     * Replaces only the listener and keeps whatever text the button already has.
     */
    public AlertDialog setNegativeButton(DialogInterface.OnClickListener listener){
        mNegativeListener = listener;
        return this;
    }

    public AlertDialog setPositiveButton(String text,DialogInterface.OnClickListener listener){
        if (!isShowing()) {
            mTvPositive.setText(text);
        }
        mPositiveListener = listener;
        return this;
    }

    public AlertDialog setPositiveButton(DialogInterface.OnClickListener listener){
        mPositiveListener = listener;
        return this;
    }

    /**
     * A String argument picks this overload over Dialog's CharSequence one, so it fills the
     * layout's own title view rather than the window title.
     */
    public AlertDialog setTitle(String title){
        if(!isShowing()){
            mTvTitle.setText(title);
        }
        return this;
    }

    public AlertDialog setMessage(String message){
        if (!isShowing()){
            mTvMessage.setText(message);
        }
        return this;
    }
}
