/*
 * Builds a titled, non-cancelable AlertDialog and shows it as a system-level overlay window so it
 * can appear without an activity window; callers may add buttons through getBuilder before calling
 * show.
 */
package com.calvodor.app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

public class BaseSystemDialog {
    private Context context;
    private AlertDialog aDialog = null;
    AlertDialog.Builder builder = null;

    public BaseSystemDialog(Context context, String title, String content) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        //设置提示框的标题
        builder.setTitle(title).
                //设置要显示的信息
                setMessage(content);
        //false表示点击对话框以外的区域不能取消对话框
        builder.setCancelable(false);



    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public void show(){
            // Each call creates a fresh dialog from the builder, replacing the previous reference.
            aDialog = builder.create();
            // From API 26 TYPE_APPLICATION_OVERLAY is used, which also needs the
            // draw-over-other-apps permission; older releases fall back to TYPE_TOAST.
            if (Build.VERSION.SDK_INT >= 26){//8.0新特性
                aDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }else {
                aDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
            }
            aDialog.show();
    }
}
