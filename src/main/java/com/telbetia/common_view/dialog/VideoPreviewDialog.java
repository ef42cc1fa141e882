/*
 * Full-screen video preview, from a file path or a Uri, with cancel and confirm image buttons and
 * a MediaController. Each show overload stores the path, sets the source, starts playback and
 * shows the dialog. An internal dismiss listener stops playback and rewinds before forwarding to
 * the caller's dismiss listener, which the overridden setOnDismissListener only stores. Confirming
 * dismisses the dialog and then passes the stored path to the confirm listener.
 */
package com.telbetia.common_view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telbetia.common_view.R;
import com.telbetia.common_view.listener.OnItemClickListener;

public class VideoPreviewDialog extends FullScreenDialog{
    private final ImageView mTvCancel;
    private final ImageView mTvOk;
    private final VideoView mVideoView;
    /**
     * Created once in the constructor and pointed at the VideoView again on each show.
     */
    private MediaController controller;

    private OnItemClickListener<String> mOnConfirmListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private String mPath;

    public VideoPreviewDialog(Context context) {
        super(context,R.layout.c_activity_make_media_record_preview);
        final View view = super.getContentView();

        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvOk = view.findViewById(R.id.tv_ok);
        mVideoView = view.findViewById(R.id.video_view);

        controller = new MediaController(context);
        mVideoView.setMediaController(controller);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

            }
        });

        // Registered through super so that a caller's setOnDismissListener cannot replace the
        // playback stop. The caller's listener runs after it.
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mVideoView.stopPlayback();
                mVideoView.seekTo(0);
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
                onConfirmClick();
            }
        });
    }

    /**
     * dismiss runs first, so playback has already been stopped by the dismiss handler when the
     * listener receives the path.
     */
    private void onConfirmClick() {
        dismiss();
        if(mOnConfirmListener != null){
            mOnConfirmListener.onItemClick(mPath);
        }
    }

    /**
     * The source is set and playback requested before the dialog appears. The path is stored as
     * given.
     */
    public void show(String path){
        mPath = path;
        mVideoView.setVideoPath(path);
        mVideoView.start();
        controller.setMediaPlayer(mVideoView);
        super.show();
    }

    /**
     * parse must be non-null, since getPath is called on it first. mPath holds only the Uri's path
     * part.
     */
    public void show(Uri parse) {
        mPath = parse.getPath();
        mVideoView.setVideoURI(parse);
        mVideoView.start();
        controller.setMediaPlayer(mVideoView);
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
