/*
 * Bottom-anchored, full-width dialog showing a title, a number picker, and cancel and OK buttons.
 * The picker stays invisible until a non-empty set of labels arrives through setDisplayedValues or
 * setDisplayedSpecs; every overload ends in the String array version. Both buttons dismiss the
 * dialog before calling the listener. OK reports the chosen index and its label only while the
 * picker is visible, and an outside tap closes the dialog without any callback.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.bean.Spec;
import com.telbetia.common_view.view.NumberPicker;

import java.util.List;

/**
 * 底部数字选择器
 */
public class BottomNumberPickerDialog extends Dialog {

    private OnPickerListener mOnPickerListener;
    private TextView mTvTitle, mTvOk, mTvCancel;
    private NumberPicker mNumberPicker;

    public BottomNumberPickerDialog(Context context) {
        super(context, R.style.PickDialogStyle);
        setCanceledOnTouchOutside(true);

        Context context1 = getContext();
        // The window is pinned to the bottom here, and show() later widens it to the display
        // width.
        getWindow().setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context1).inflate(R.layout.bottom_number_picker_dialog, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, params);
        initView(view);
    }

    private void initView(View view) {
        mTvOk = (TextView) view.findViewById(R.id.tv_ok);
        mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mNumberPicker = (NumberPicker) view.findViewById(R.id.np);

        mNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The picker stays hidden until labels arrive, which also keeps OK from reporting a value.
        mNumberPicker.setVisibility(View.INVISIBLE);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnPickerListener != null) {
                    mOnPickerListener.onCancelClick(BottomNumberPickerDialog.this);
                }
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // With no labels set, the picker is invisible and OK only closes the dialog.
                // Example: labels one, two, three with value 1 report index 1 and label two.
                if (mOnPickerListener != null && mNumberPicker.getVisibility() == View.VISIBLE) {
                    int value = mNumberPicker.getValue();
                    String[] values = mNumberPicker.getDisplayedValues();
                    if (values != null && values.length > value) {
                        mOnPickerListener.onConfirmClick(BottomNumberPickerDialog.this, value, values[value]);
                    }
                }
            }
        });
    }

    @Override
    public void show() {
        // The width is set on each show from the default display's width at that moment, so the
        // dialog spans the screen.
        Window dialogWindow = getWindow();

        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        int width = m.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = width; // 宽度
        dialogWindow.setAttributes(p);
        super.show();
    }

    public void setDisplayedValues(String[] bean) {
        // Picker values are indices into the labels: three labels give the range 0 to 2. A null or
        // empty array hides the picker instead, which also stops OK from reporting.
        if (bean != null && bean.length != 0) {
            mNumberPicker.setDisplayedValues(null);
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(bean.length - 1);
            mNumberPicker.setDisplayedValues(bean);
            mNumberPicker.setVisibility(View.VISIBLE);
        } else {
            mNumberPicker.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A null or empty list falls through to the empty array, which hides the picker.
     */
    public void setDisplayedValues(List<String> list) {
        if (list != null && list.size() > 0) {
            String[] strings = list.toArray(new String[list.size()]);
            setDisplayedValues(strings);
        } else {
            setDisplayedValues(new String[0]);
        }
    }

    /**
     * Labels come from each spec's getName in list order, so the index that OK reports is the
     * spec's position in this list.
     */
    public void setDisplayedSpecs(List<? extends Spec> list) {
        if (list != null && list.size() > 0) {
            String[] values = new String[list.size()];
            int size = list.size();
            for (int i = 0; i < size; i++) {
                values[i] = list.get(i).getName();
            }
            setDisplayedValues(values);
        } else {
            setDisplayedValues(new String[0]);
        }
    }

    public void setTextSize(int size) {
    }

    public void setNotice(String notice) {
        mTvTitle.setText(notice);
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    /**
     * Both callbacks run after the dialog has already been dismissed.
     */
    public interface OnPickerListener {
        void onCancelClick(DialogInterface dialog);

        void onConfirmClick(DialogInterface dialog, int value, @Nullable String string);
    }
}
