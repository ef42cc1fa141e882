/*
 * Bottom-anchored signature dialog built around a LinePathView drawing area. Confirm passes the
 * view's bitmap to the confirm listener, and cancel passes the clicked view to the cancel
 * listener; both then dismiss. Reset clears the drawing without closing the dialog. Every call to
 * show clears the previous drawing and stretches the window to the display width.
 */
package com.telbetia.common_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.listener.OnItemClickListener;
import com.telbetia.common_view.view.LinePathView;

public class SignatureDialog extends Dialog {
    private TextView mTvOk;
    private TextView mTvCancel;
    private LinePathView mLinePathView;
    private TextView mTvReset;

    private OnItemClickListener<Bitmap> mOnConfirmClickListener;
    /**
     * Typed as Object because the cancel click passes the clicked View itself.
     */
    private OnItemClickListener<Object> mOnCancelClickListener;

    public SignatureDialog(Context context) {
        super(context, R.style.PickDialogStyle);

        setCanceledOnTouchOutside(true);
        Context dialogContext = getContext();
        final Window window = getWindow();
        // Anchored to the bottom. Height follows the WRAP_CONTENT content view, and show sets the
        // width.
        window.setGravity(Gravity.BOTTOM);

        final LayoutInflater inflater = LayoutInflater.from(dialogContext);
        final View view = inflater.inflate(R.layout.dialog_signature, null);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        super.setContentView(view, layoutParams);
        initView(view);
    }

    private void initView(View view) {
        mTvOk = view.findViewById(R.id.tv_ok);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mLinePathView = view.findViewById(R.id.line_path_view);
        mTvReset = view.findViewById(R.id.tv_reset);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCancelClickListener != null){
                    mOnCancelClickListener.onItemClick(v);
                }
                dismiss();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the preview dialogs, the listener runs before dismiss, so the dialog is
                // still showing when getBitMap is called.
                if(mOnConfirmClickListener != null){
                    mOnConfirmClickListener.onItemClick(mLinePathView.getBitMap());
                }
                dismiss();
            }
        });
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLinePathView.clear();
            }
        });
    }

    @Override
    public void show() {
        // Clearing on every show means each opening starts blank, even if the dialog was dismissed
        // without reset.
        mLinePathView.clear();
        final Window window = getWindow();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width, read again on each show. Height is left as it was.
        lp.width = width;
        window.setAttributes(lp);
        super.show();
    }

    public void setOnCancelClickListener(OnItemClickListener<Object> onCancelClickListener) {
        mOnCancelClickListener = onCancelClickListener;
    }

    public void setOnConfirmClickListener(OnItemClickListener<Bitmap> onConfirmClickListener) {
        mOnConfirmClickListener = onConfirmClickListener;
    }
}
