/*
 * Records an MP4 video from the camera into a directory on external storage, shows it in a preview
 * dialog, and returns its path as the activity result once the user confirms. onCreate checks the
 * storage and prepares the directory, then opens the camera and recorder; the preview starts when
 * the surface is created. A single button switches between startRecord and overRecord, and mType
 * records which state is current. While recording, a Timer counts seconds on a background thread
 * and posts the elapsed time to the label through mHandler. The camera is released in onStop and
 * reopened in onRestart; onDestroy releases the recorder and any camera still held.
 */
package com.telbetia.common_view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetia.common.help.DateTime;
import com.telbetia.common.utils.Assert;
import com.telbetia.common.utils.L;
import com.telbetia.common_view.R;
import com.telbetia.common_view.dialog.VideoPreviewDialog;
import com.telbetia.common_view.listener.OnItemClickListener;
import com.telbetia.common_view.utils.Cameras;
import com.telbetia.common_view.utils.StatusBarHelper;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MakeMediaActivity extends Activity {
    private final String TAG = L.createTag(this);
    private MediaRecorder mMediaRecorder;
    private SurfaceView mSurfaceView;
    private TextView mTvTime;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    /**
     * Recording state: 0 is idle and 1 is recording. The button and onStop read it to decide
     * whether to start or stop.
     */
    private int mType = 0;
    private TextView mTv1;
    private ImageView mTv2;
    private TextView mTv3;
    private VideoPreviewDialog mRecordPreviewDialog;
    /**
     * Set by startRecord for each new recording and handed to the preview dialog by overRecord.
     */
    private String mCurrRecordFilePath;
    /**
     * Filled by makeSureSDCardValid; each recording file is created directly under it.
     */
    private String mRootRecordPath;
    private Timer mTimer;
    /**
     * Created while the activity is constructed, so it posts to the main thread; the timer task
     * uses it to touch the label from its background thread.
     */
    private Handler mHandler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_make_media);
        // Any exception from these steps, such as a storage check that fails, shows its message in
        // a toast and closes the screen, so initView never runs without a prepared directory.
        try {
            StatusBarHelper.setStatusTransparent(this, null, 0);
            makeSureSDCardValid();
            initView();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTv2 = ((ImageView) findViewById(R.id.tv_2));
        mSurfaceHolder = mSurfaceView.getHolder();
        // Camera.open() opens the first back-facing camera; this activity holds it until onStop or
        // onDestroy releases it.
        mCamera = Camera.open();
        mMediaRecorder = new MediaRecorder();

        mTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button toggles recording; exceptions from start or stop are only printed, and
                // a failed start returns to idle.
                if (mType == 0) {
                    try {
                        startRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mType = 0;
                        // startRecord may have unlocked the camera for the recorder before it
                        // failed, so reset() clears the recorder and lock() gives the camera back
                        // to this process for the preview.
                        mMediaRecorder.reset();
                        mCamera.lock();
                    }
                } else {
                    try {
                        overRecord();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                L.d(TAG, "surfaceCreated");
                try {
                    // Configures autofocus and JPEG pictures, then starts the preview. This also
                    // runs when the screen returns, because a new surface is created for the
                    // reopened camera.
                    Camera.Parameters params = mCamera.getParameters();
                    params.setFocusMode("auto");
                    params.setPictureFormat(ImageFormat.JPEG);
                    mCamera.setParameters(params);
                    Cameras.followScreenOrientation(getContext(), mCamera);
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                    mCamera.startPreview();
                } catch (Exception e) {
                    handlerError(e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                L.d(TAG, "surfaceChanged");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                L.d(TAG, "surfaceDestroyed");
            }
        });
    }

    private void overRecord() throws Exception {
        // The state returns to idle first, so the button reads as idle even if stop() throws.
        mType = 0;
        try {
            // MediaRecorder.stop throws if no valid data was recorded, for example after a very
            // short recording. The finally block still cancels the timer, resets the recorder and
            // relocks the camera, and the exception then skips the preview dialog.
            mMediaRecorder.stop();
        } finally {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mMediaRecorder.reset();
            mCamera.lock();
        }

        // One dialog is created lazily and reused; a dialog that is still visible is dismissed
        // before it shows the new file.
        if (mRecordPreviewDialog == null) {
            mRecordPreviewDialog = new VideoPreviewDialog(this);
        } else {
            if (mRecordPreviewDialog.isShowing()) {
                mRecordPreviewDialog.dismiss();
            }
        }

        mRecordPreviewDialog.show(mCurrRecordFilePath);
        // On confirm the path goes back to the caller under "PATH", with "TYPE" set to "mp4", as
        // RESULT_OK, and the screen closes.
        mRecordPreviewDialog.setOnConfirmListener(new OnItemClickListener<String>() {
            @Override
            public void onItemClick(String path) {
                Intent intent = new Intent();
                intent.putExtra("PATH", path);
                intent.putExtra("TYPE", "mp4");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private Context getContext() {
        return this;
    }

    private void startRecord() throws Exception {
        // The state is set before any call that can throw, which lets the click handler's catch
        // put it back to 0.
        mType = 1;
        mTvTime.setText("00:00");
        // The camera must be unlocked before setCamera. MediaRecorder also needs this order: video
        // source, then output format, then encoder and size settings, then the output file, then
        // prepare, and only then start.
        mCamera.unlock();
        mMediaRecorder.setCamera(mCamera);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        // The frame rate, frame size, bit rate and codec are taken from the 480p camcorder
        // profile. No audio source is set, so the file holds video only.
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mMediaRecorder.setVideoEncoder(profile.videoCodec);
        // The file name is the current DateTime formatted with the pattern yyyyMMddHHmmss,
        // followed by ".mp4".
        mCurrRecordFilePath = mRootRecordPath + "/" + new DateTime().toString("yyyyMMddHHmmss") + ".mp4";
        mMediaRecorder.setOutputFile(mCurrRecordFilePath);
        mMediaRecorder.setOrientationHint(Cameras.getDegrees(this));
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        // The listener is installed after start. On a recorder error it resets the recorder and
        // shows any exception from that reset in a toast.
        mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                try {
                    mr.reset();
                } catch (Exception e) {
                    handlerError(e);
                }
            }
        });

        mTimer = new Timer();
        // The task first runs with no delay and then once every 1000 ms, so the count becomes 1 at
        // once. The first update overwrites the "00:00" set above with "00:01". Example: a count
        // of 75 gives min 1 and second 15, shown as "01:15". Minutes are not wrapped into hours,
        // so 3600 is shown as "60:00".
        mTimer.schedule(new TimerTask() {
            private int mTimeCount = 0;

            @Override
            public void run() {
                mTimeCount++;
                final int fTimeCount = mTimeCount;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int min = fTimeCount / 60;
                        int second = fTimeCount % 60;
                        String s = String.format(Locale.getDefault(), "%02d:%02d", min, second);
                        mTvTime.setText(s);
                    }
                });
            }
        }, 0, 1000);
    }

    private void makeSureSDCardValid() throws Exception {
        // External storage must be mounted. The directory <external storage root>/media/photo is
        // created along with its parents when it is missing.
        Assert.isTrue(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED), "SD Card is not exist");
        mRootRecordPath = Environment.getExternalStorageDirectory().getPath() + "/media/photo";
        File rootRecordFile = new File(mRootRecordPath);
        if (!rootRecordFile.exists()) {
            Assert.isTrue(rootRecordFile.mkdirs(), "root record path file make error");
        }
    }

    /**
     * Shows an exception's message as a short toast. The surface callback and the recorder error
     * listener use it.
     */
    private void handlerError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * A recording in progress ends when the screen leaves the foreground, and the camera is given
     * back to other apps until the screen returns (onRestart opens it again; the preview starts
     * when the surface is created anew).
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mType == 1) {
            try {
                overRecord();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mCamera != null) {
            mCamera.release();
            // A null camera tells onRestart that it must open the camera again.
            mCamera = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A non-null recorder means initView ran, so a screen whose onCreate failed does not open
        // the camera.
        if (mCamera == null && mMediaRecorder != null) {
            mCamera = Camera.open();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }

        // After onStop has already run, mCamera is null, so the camera is not released a second
        // time here.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        if (mCamera != null) {
            mCamera.release();
        }
    }
}
