/*
 * Wraps caller-supplied content and button views in a DialogFragment whose frame comes from
 * base_dialog_frag. The constructor only stores the title and views. onCreateView then inflates
 * the frame and makes the window background transparent. It shows the title or removes the title
 * bar, and finally adds the views into ll_content and ll_btns.
 */
package com.calvodor.app.dialogfrag;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.calvodor.R;

/**
 * Function:基础的弹出框
 */
public class BaseDialgFrag extends DialogFragment {
    private View contentView;//内容布局。
    private View btnsView;//按钮布局。
    private String title;//标题。
    /**
     * Null until onCreateView runs, as are contentLayout and btnsLayout, so callers must not use
     * them before the dialog is shown.
     */
    public LinearLayout baseDialogLayout;
    public LinearLayout contentLayout;
    public LinearLayout btnsLayout;

    /**
     * 供系统重建时使用的无参构造。
     */
    public BaseDialgFrag() {
    }

    /**
     * 创建对话框，分别添加标题、内容布局、按钮布局。
     *
     * @param contentView 内容布局。
     * @param btnsView    按钮布局。
     * @param title       标题。
     */
    public BaseDialgFrag(View contentView, View btnsView, String title) {
        this.title = title;
        if (contentView != null) {
            this.contentView = contentView;
        }
        if (btnsView != null) {
            this.btnsView = btnsView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        baseDialogLayout = (LinearLayout) inflater.inflate(R.layout.base_dialog_frag, container, false);
        // A colour int of 0 is fully transparent, so only the inflated frame's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置Dialog背景。
        getDialog().setCanceledOnTouchOutside(false);
        setTitle();
        addViews();
        return baseDialogLayout;
    }

    /**
     * 添加标题
     */
    private void setTitle() {
        // Both a null title and "" take the no-title branch; the helper classes in this package
        // pass "".
        if (title != null && !title.equals("")) {
            getDialog().setTitle(title);
        } else {
            // requestWindowFeature only works before the dialog gets its content, which
            // DialogFragment sets after onCreateView returns, so this call cannot be moved later.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//设置Dialog无标题。
        }
    }

    /**
     * 添加视图。
     */
    private void addViews() {
        contentLayout = (LinearLayout) baseDialogLayout.findViewById(R.id.ll_content);
        if (contentView != null) {
            contentLayout.addView(contentView);//添加内容布局。
        }

        btnsLayout = (LinearLayout) baseDialogLayout.findViewById(R.id.ll_btns);
        if (btnsView != null) {
            btnsLayout.addView(btnsView);//添加按钮布局。
        }
    }
}
