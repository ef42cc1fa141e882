/*
 * Base for custom dialogs: the constructor inflates a shared two-part layout, finds its upper and
 * lower LinearLayouts and then calls initView so a subclass can fill them. Subclasses attach the
 * shared click listener to their views, and it passes each click's view id to initEvent.
 * showDialog, dismiss and setCancelable act on defaultDialog, which this class never assigns, so a
 * subclass has to set it before any of them is called.
 */
package com.calvodor.app.dialogfrag.defaultitem;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.interfaces.OnResultListener;

public abstract  class DialogHolder {

    protected View baseDialogLayout;
    protected LinearLayout dialogLayoutUp;
    protected LinearLayout dialogLayoutDown;

    protected DefaultDialog defaultDialog;

    protected Context context;//上下文
    protected DialogOnclickListener dialogOnclickListener = new DialogOnclickListener();

    protected OnResultListener resultListener;


    protected DialogHolder(Context context, OnResultListener resultListener) {
        this.context = context;
        this.resultListener = resultListener;
        baseDialogLayout = LayoutInflater.from(context).inflate(R.layout.base_dialog_layout, null);
        dialogLayoutUp = (LinearLayout) baseDialogLayout.findViewById(R.id.base_dialog_up);
        dialogLayoutDown = (LinearLayout) baseDialogLayout.findViewById(R.id.base_dialog_down);

        // Runs inside the superclass constructor, before a subclass's own field initializers and
        // constructor body, so initView must not rely on those.
        initView();
    }

    /**
     * 设置是否点击返回键取消对话框
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        defaultDialog.setCancelable(isCancelable);
    }


    /**
     * 设置对话框背景
     * @param dialog_bg
     */
    public void setDialogBG(int dialog_bg) {
        baseDialogLayout.findViewById(R.id.base_dialog).setBackgroundResource(dialog_bg);
    }

    protected abstract void initView();

    protected abstract void initEvent(int viewId);

    private class DialogOnclickListener extends OnNoDoubleClickListener {
        @Override
        public void onNoDoubleClick(View v) {
            initEvent(v.getId());
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Needs context to be a FragmentActivity, else the cast throws; every dialog built on this
        // class uses the same tag.
        defaultDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "call custom service");
    }

    /**
     * 取消dialog
     */
    public void dismiss() {
        defaultDialog.dismiss();
    }
}
