/*
 * Full-screen preview of a captured photo, with cancel and confirm image buttons. The photo comes
 * either from a file path, decoded into a Bitmap, or from a Uri loaded through Glide. Confirming
 * dismisses the dialog and then passes the stored path to the confirm listener. An internal
 * dismiss listener recycles any decoded bitmap before forwarding to the caller's own dismiss
 * listener, which the overridden setOnDismissListener only stores. The plain show() does nothing,
 * so the two show overloads are the only way to display the preview.
 */
package com.telbetia.common_view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telbetia.common_view.R;
import com.telbetia.common_view.listener.OnItemClickListener;

public class PhotoPreviewDialog extends FullScreenDialog {
    private Context mContext;
    private final ImageView mTvCancel;
    private final ImageView mTvOk;
    private final ImageView mIvPreview;
    /**
     * Set only by show(String). The dismiss handler recycles it and clears it to null.
     */
    private Bitmap mBitmap;

    private OnItemClickListener<String> mOnConfirmListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The value reported on confirm. For a Uri it is uri.getPath(), not the Uri string.
     */
    private String mPath;
    public PhotoPreviewDialog(Context context) {
        super(context,R.layout.c_activity_make_media_camera_show);
        this.mContext = context;
        final View view = super.getContentView();

        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvOk = view.findViewById(R.id.tv_ok);
        mIvPreview = view.findViewById(R.id.iv_preview);

        // Registered through super because this class's setOnDismissListener only stores the
        // caller's listener. The caller therefore cannot replace this cleanup, and their listener
        // runs after it.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mBitmap != null){
                    mBitmap.recycle();
                    mBitmap = null;
                }
                if(mOnDismissListener != null){
                    mOnDismissListener.onDismiss(dialog);
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not clear mPath, so the listener still gets the shown path.
                dismiss();
                if(mOnConfirmListener != null){
                    mOnConfirmListener.onItemClick(mPath);
                }
            }
        });
    }

    /**
     * Does nothing; use {@link #show(String)} or {@link #show(Uri)}.
     */
    @Override
    @Deprecated
    public void show() {
    }

    /**
     * A null path returns without showing. If BitmapFactory cannot decode the file it returns
     * null, the preview stays empty, and the dismiss handler has nothing to recycle.
     */
    public void show(String path){
        if(path == null){
            return ;
        }
        mPath = path;
        mBitmap = BitmapFactory.decodeFile(path);
        mIvPreview.setImageBitmap(mBitmap);
        super.show();
    }

    public void show(Uri uri){
        if(uri == null){
            return ;
        }
        mPath = uri.getPath();
        // The image is loaded by Glide, not held in mBitmap, so dismissing recycles nothing in
        // this case.
        Glide.with(mContext).load(uri).into(mIvPreview);
        super.show();
    }

    public void setOnConfirmListener(OnItemClickListener<String> onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

}
