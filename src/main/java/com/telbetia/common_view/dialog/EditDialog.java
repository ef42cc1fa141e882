/*
 * Centered dialog wrapping a length-limited edit field, with a title and cancel and OK buttons.
 * Both buttons dismiss the dialog first and then call the listener; OK passes the field's current
 * text. setMessage fills the field, and getEditLayout hands the field to callers for further
 * setup.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.view.LimitLengthEditLayout;

/**
 * 弹出编辑框
 */
public class EditDialog extends Dialog {

    private OnEditDialogListener mOnEditDialogListener;
    private TextView mTvTitle, mTvCancel, mTvOk;
    private LimitLengthEditLayout mEditLayout;

    public EditDialog(Context context) {
        super(context, R.style.MAlertDialog);
        init();
    }

    private void init() {
        // An outside tap closes the dialog without calling the listener's onCancel.
        setCanceledOnTouchOutside(true);

        Context context1 = getContext();
        getWindow().setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context1).inflate(R.layout.dialog_edit, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        initView(view);
    }

    private void initView(View view) {
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mEditLayout = (LimitLengthEditLayout) view.findViewById(R.id.limit_length_edit_layout);

        mEditLayout.setTextColor(Color.BLACK);
        mEditLayout.setHintTextColor(Color.BLACK);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnEditDialogListener != null) {
                    mOnEditDialogListener.onCancel(EditDialog.this);
                }
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnEditDialogListener != null) {
                    mOnEditDialogListener.onConfirm(EditDialog.this, mEditLayout.getText());
                }
            }
        });
    }

    public LimitLengthEditLayout getEditLayout() {
        return mEditLayout;
    }

    public void setMessage(String message) {
        // Null and empty both clear the field.
        if (!TextUtils.isEmpty(message)) {
            mEditLayout.setText(message);
        } else {
            mEditLayout.setText("");
        }
    }

    public void setOnEditDialogListener(OnEditDialogListener onEditDialogListener) {
        mOnEditDialogListener = onEditDialogListener;
    }

    /**
     * onCancel fires only from the cancel button, not from an outside tap or a back press.
     */
    public interface OnEditDialogListener {
        void onCancel(DialogInterface dialog);

        void onConfirm(DialogInterface dialog, String editContent);
    }
}
