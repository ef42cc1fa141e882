/*
 * A bottom popup with one text box and a send label. Sending passes the trimmed text to
 * OnItemClickListener and closes the popup. A finger-up on the root view closes it without
 * sending. setText relabels the send control, and setInputType switches the box to decimal-number
 * entry with a different panel background.
 */
package com.calvodor.app.dialogfrag;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;

public class SendMsgPopupWindow extends PopupWindow {

    private Activity context;
    private View mMenuView;
    private TextView mSend;
    private EditText mMsg;
    private OnItemClickListener onItemClickListener;
    /**
     * Looked up once in the constructor so that setInputType can recolour it.
     */
    private LinearLayout pop_layout;

    public interface OnItemClickListener {
        void onItemClick(String content);
    }

    public SendMsgPopupWindow(Activity context, OnItemClickListener itemsOnClick) {
        super(context, null);
        this.context = context;
        this.onItemClickListener = itemsOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_send_message_style, null);
        pop_layout = (LinearLayout)mMenuView.findViewById(R.id.pop_layout);
        mMsg = (EditText) mMenuView.findViewById(R.id.edit_msg);
        mSend = (TextView) mMenuView.findViewById(R.id.send_msg);
        mSend.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Whitespace-only text passes this untrimmed check and is delivered as an empty
                // string; truly empty text leaves the popup open with no callback.
                if (!TextUtils.isEmpty(mMsg.getText())) {
                    onItemClickListener.onItemClick(mMsg.getText().toString().trim());
                    dismiss();
                }

            }
        });
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体的动画和背景
        this.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听，触摸抬起时销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            // Receives only touches that no child consumed; every finger-up then dismisses the
            // popup, and returning true swallows the whole gesture.
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * The parameter is the label for the send control, not a Context.
     */
    public void setText(String context){
        mSend.setText(context);
    }

    /**
     * Allows digits with a decimal point, such as 12.5, but no sign, because the signed flag is
     * not set; it also recolours pop_layout.
     */
    public void setInputType(){
        mMsg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        pop_layout.setBackgroundResource(R.color.b_c1c5cb);
    }
}
