/*
 * Shows a two-item list and sends the chosen label straight to the server with http_150, type 3,
 * then reports the outcome in a toast. Nothing is stored locally. The toast text depends only on
 * UbiHttpPosts.changed(code, response).
 */
package com.calvodor.app.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;

/**
 * 设置性别: picks 男 or 女 and sends it with CMD 150 type 3 (type 1 is the nickname).
 */
public class SelectSexDialog extends DialogFragment {

    private static final String[] SEXES = {"男", "女"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("设置性别")
                .setItems(SEXES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes SEXES, so 0 sends "男" and 1 sends "女". The application
                        // context is passed because the callback keeps it for its toast after the
                        // dialog has closed.
                        httpPost(getActivity().getApplicationContext(), SEXES[which]);
                    }
                })
                .create();
    }

    /**
     * Being static, the callback captures only the given context, not this fragment.
     */
    private static void httpPost(final Context context, String sex) {
        UbiHttpPosts.getInstance().http_150(sex, 3, new OnResultListener() {
            @Override
            public void onCall(int code, Object response) {
                Tools.showToast(context, UbiHttpPosts.changed(code, response) ? "设置成功" : "修改失败！");
            }
        });
    }
}
