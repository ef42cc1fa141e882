/*
 * A bottom popup for posting a review, with a rating bar, a text box, a checkbox and a grid of
 * picked media. Send passes only the trimmed text to OnItemClickListener. The host reads the
 * rating and checkbox through getPoint and getIsCheck. Adding media opens the Matisse picker
 * against the host Activity. Deleting forwards the position to the host, and the grid changes only
 * when the host passes a new list to upAdapterData.
 */
package com.calvodor.app.dialogfrag;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.adapter.CommonImgListAdapter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class SendDiscussPopupWindow extends PopupWindow {

    private Activity context;
    private View mMenuView;
    private TextView mSend;
    private EditText mMsg;
    private RatingBar mPoint;
    private CheckBox mIsCheck;
    private OnItemClickListener onItemClickListener;
    private RecyclerView gridView;
    /**
     * Starts empty and is replaced by whatever list upAdapterData receives.
     */
    private List<Uri> mSelected;
    private CommonImgListAdapter applyAdapter;

    /**
     * onItemClick gets the trimmed text after a send passes both checks; onDelItem gets the
     * position reported by the adapter's delImg callback.
     */
    public interface OnItemClickListener {
        void onItemClick(String content);

        void onDelItem(int position);
    }

    public SendDiscussPopupWindow(Activity context, OnItemClickListener itemsOnClick) {
        super(context, null);
        this.context = context;
        this.onItemClickListener = itemsOnClick;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_send_discuss_style, null);
        initGrid();
        mMsg = (EditText) mMenuView.findViewById(R.id.edit_msg);
        mSend = (TextView) mMenuView.findViewById(R.id.send_msg);
        mPoint = (RatingBar) mMenuView.findViewById(R.id.rb_discuss_point);
        mIsCheck = (CheckBox) mMenuView.findViewById(R.id.cb_read_word);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating under 0.5 counts as unrated, so the send is blocked with a toast and
                // the popup stays open.
                if (mPoint.getRating()<0.5){
                    T.showShort(UbiApplication.getContext(),"请先评分!");
                    return;
                }
                // The emptiness check sees the untrimmed text, so whitespace-only input passes and
                // is delivered as an empty string, while empty input does nothing and keeps the
                // popup open.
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
            // Only touches that reach the root view, and are not handled by a child, arrive here;
            // any finger-up then closes the popup, and returning true consumes every event.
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

    private void initGrid() {
        gridView = (RecyclerView) mMenuView.findViewById(R.id.grid_view);
        mSelected = new ArrayList<>();
        // Four cells per row.
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        gridView.setLayoutManager(manager);
        applyAdapter = new CommonImgListAdapter(context, new CommonImgListAdapter.DelImage() {
            @Override
            public void delImg(int position) {
                // The host decides what to remove; mSelected stays unchanged here until
                // upAdapterData supplies the new list.
                onItemClickListener.onDelItem(position);
            }

            @Override
            public void addImg() {
                // The picker result comes back to the host Activity's onActivityResult with
                // request code 100. Captured photos use the "com.calvodor.fileprovider" authority,
                // which must match a declared provider.
                Matisse.from(context)
                        .choose(MimeType.allOf())
                        .countable(true)
                        .maxSelectable(5)
                        .capture(true)
                        .captureStrategy(
                                new CaptureStrategy(true, "com.calvodor.fileprovider"))
                        .gridExpectedSize(
                                context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .theme(R.style.MatisseStyle)
                        .imageEngine(new GlideEngine())
                        .forResult(100);
            }
        });
        gridView.setAdapter(applyAdapter);
    }

    /**
     * A null list is ignored and the grid keeps its current items; otherwise the list reference
     * replaces mSelected and is passed to the adapter.
     */
    public void upAdapterData(List<Uri> list) {
        if (list != null) {
            mSelected = list;
            applyAdapter.setList(list);
        }
    }

    /**
     * The callback carries only text, so the host reads the rating here after onItemClick.
     */
    public float getPoint(){
        return mPoint.getRating();
    }

    public boolean getIsCheck(){
        return mIsCheck.isChecked();
    }
}
