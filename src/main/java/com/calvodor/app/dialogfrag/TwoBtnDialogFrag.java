/*
 * A two-button confirm dialog. Its content view is inflated and wired during construction, wrapped
 * in a BaseDialgFrag with an empty title, and shown later by showDialog. Both buttons report
 * through OnResultListener and then close the dialog, accept with 0 and cancel with -1. Optional
 * content and gravity take effect only when passed to the longer constructor, because initViews
 * reads them while the view is built.
 */
package com.calvodor.app.dialogfrag;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.interfaces.OnResultListener;

/**
 * Function: 两个btn的弹出框。
 */
public class TwoBtnDialogFrag {
    private Context context;
    private Button btn_accept;
    private Button btn_cancle;
    private TextView tv_content;
    private BaseDialgFrag baseDialgFrag;
    private BtnOnclickListener onclickListener = new BtnOnclickListener();
    private OnResultListener resultListener;
    private String content = "";
    private String accept = "";
    private Integer gravity;

    /**
     * Leaves content empty and gravity null, so the text is blank and keeps its layout gravity.
     */
    public TwoBtnDialogFrag(Context context, @DrawableRes int dialog_bg, OnResultListener resultListener) {
        mainVoid(context, dialog_bg, resultListener);
    }
    //gravity 主要用来设置居中方式使用
    public TwoBtnDialogFrag(Context context, @DrawableRes int dialog_bg, String content, Integer gravity,OnResultListener resultListener) {
        // Null content keeps the empty default instead of passing null to setText. Both fields are
        // set before mainVoid because initViews reads them while building the view.
        if (content != null) {
            this.content = content;
        }
        this.gravity = gravity;
        mainVoid(context, dialog_bg, resultListener);
    }

    private void mainVoid(Context context, @DrawableRes int dialog_bg, OnResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        baseDialgFrag = new BaseDialgFrag(getContentView(dialog_bg), null, "");
    }

    private View getContentView(@DrawableRes int dialog_bg) {
        View view = LayoutInflater.from(context).inflate(R.layout.tow_btn_dialog, null);
        view.findViewById(R.id.ll_dialog).setBackgroundResource(dialog_bg);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        btn_accept = (Button) view.findViewById(R.id.btn_accept);
        btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (null!=gravity){
            tv_content.setGravity(gravity);
        }
        // Lets long content scroll inside the text view once it exceeds the view's bounds.
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        btn_accept.setOnClickListener(onclickListener);
        btn_cancle.setOnClickListener(onclickListener);
        tv_content.setText(content);
    }

    public void showDialog() {
        // context must be a FragmentActivity, otherwise the cast throws; every instance uses the
        // same fixed tag.
        baseDialgFrag.show(((FragmentActivity) context).getSupportFragmentManager(), "call custom service");
    }

    /**
     * Applies to the wrapped fragment; with false, the back button no longer dismisses it.
     */
    public void setCancelable(boolean isCancelable) {
        baseDialgFrag.setCancelable(isCancelable);
    }

    public void dismiss() {
        baseDialgFrag.dismiss();
    }

    private class BtnOnclickListener extends OnNoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View view) {
            switch (view.getId()) {
                case R.id.btn_accept:
                    resultListener.onCall(0, "");
                    baseDialgFrag.dismiss();
                    break;
                case R.id.btn_cancle:
                    resultListener.onCall(-1, "");
                    baseDialgFrag.dismiss();
                    break;
            }
        }
    }
}
