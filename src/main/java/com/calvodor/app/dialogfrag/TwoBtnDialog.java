/*
 * A two-part dialog built on DialogHolder. initView inflates a title and content block into the
 * inherited upper container and a cancel and accept row into the lower one, then wraps
 * baseDialogLayout in a DefaultDialog. Each view is bound to the inherited dialogOnclickListener,
 * and initEvent maps a view id to a code for OnResultListener. The setters only change text,
 * gravity or visibility, and they use fields that initView assigns.
 */
package com.calvodor.app.dialogfrag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.dialogfrag.defaultitem.DefaultDialog;
import com.calvodor.app.dialogfrag.defaultitem.DialogHolder;
import com.calvodor.app.interfaces.OnResultListener;

/**
 * Function: 两个btn的Dialog。
 */
public class TwoBtnDialog extends DialogHolder {
    private LinearLayout childUp;//上半部分的子布局。
    private LinearLayout childDown;//下半部分的子布局。
    private Button btn_cancle;//下半部分的左边。
    private Button btn_accept;//下半部分的右边。
    private TextView tv_title;//上半部分的标题。
    private TextView tv_content;//上半部分的内容。
    private TextView tv_extraContent;//上半部分的额外内容。

    public TwoBtnDialog(Context context, OnResultListener resultListener) {
        super(context, resultListener);
    }

    @Override
    protected void initView() {
        /*加载上半部分视图。*/
        childUp = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialogup_title_content, null);
        tv_title = (TextView) childUp.findViewById(R.id.dialogup_title);
        // The title is registered for clicks, but initEvent has no case for its id, so tapping it
        // reports nothing.
        tv_title.setOnClickListener(dialogOnclickListener);

        tv_content = (TextView) childUp.findViewById(R.id.dialogup_content);
        tv_content.setOnClickListener(dialogOnclickListener);

        tv_extraContent = (TextView) childUp.findViewById(R.id.dialogup_extra_content);
        tv_extraContent.setOnClickListener(dialogOnclickListener);
        dialogLayoutUp.addView(childUp);

        /*添加下半部分视图。*/
        childDown = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialogdown_cancle_accept, null);
        btn_cancle = (Button) childDown.findViewById(R.id.dialogdown_cancle);
        btn_cancle.setOnClickListener(dialogOnclickListener);
        btn_accept = (Button) childDown.findViewById(R.id.dialogdown_accept);
        btn_accept.setOnClickListener(dialogOnclickListener);
        dialogLayoutDown.addView(childDown);
        // Accept and cancel close the dialog through this object, so it must exist before either
        // button can be tapped.
        defaultDialog = new DefaultDialog(baseDialogLayout);
    }

    /**
     * 设置标题显示内容。
     *
     * @param title 显示内容。
     */
    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    /**
     * 设置内容显示内容。
     *
     * @param content 显示内容。
     */
    public void setContentText(String content) {
        tv_content.setText(content);
    }

    /**
     * 设置额外内容显示内容。
     *
     * @param content 显示内容。
     */
    public void setExtraContentText(String content) {
        // Makes the extra line visible on every call, and nothing in this class hides it again.
        tv_extraContent.setVisibility(View.VISIBLE);
        tv_extraContent.setText(content);
    }

    /**
     * 设置确定按钮显示内容。
     *
     * @param text 显示内容。
     */
    public void setAcceptText(String text) {
        btn_accept.setText(text);
    }

    /**
     * 设置取消按钮显示内容。
     *
     * @param text 显示内容。
     */
    public void setCancleText(String text) {
        btn_cancle.setText(text);
    }

    @Override
    protected void initEvent(int id) {
        // Accept reports 3 and then closes. A content tap reports 1 and an extra-content tap
        // reports 2; both keep the dialog open. Cancel reports 0 and closes.
        switch (id) {
            // These codes differ from TwoBtnDialogFrag, where accept reports 0 and cancel reports
            // -1, so a listener written for one misreads the other.
            case R.id.dialogdown_accept:
                resultListener.onCall(3, "");
                defaultDialog.dismiss();
                break;
            case R.id.dialogdown_cancle:
                resultListener.onCall(0, "");
                defaultDialog.dismiss();
                break;
            case R.id.dialogup_content:
                resultListener.onCall(1, "");//点击对话框的内容。
                break;
            case R.id.dialogup_extra_content:
                resultListener.onCall(2, "");//点击对话框额外的内容。
                break;

        }
    }

    /**
     * Replaces the content text's layout gravity; takes Gravity constants such as Gravity.CENTER.
     */
    public void setContentGravity(int gravity) {
        tv_content.setGravity(gravity);
    }
}
