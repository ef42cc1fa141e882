/*
 * Adapts a list of chat history messages to a RecyclerView. It picks a row layout and holder class
 * from each message's item type, then binds text, images, videos and voice clips into that row.
 * The constructor and setData drop call records, while add and addAll insert items as given.
 * onBindViewHolder dispatches on the holder class and then on the message's isOut value, and it
 * shows a timestamp only where the gap to the previous row is large enough. Received voice and
 * video files are fetched on the first tap into a path from getDownPath; the local path is written
 * back to the message and the database, and later taps play it from disk.
 */
package com.calvodor.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telbetia.common.help.DateTime;
import com.telbetia.common.utils.Assert;
import com.telbetia.common_view.dialog.PhotoPreviewDialog;
import com.telbetia.common_view.dialog.VideoPreviewDialog;
import com.telbetia.common_view.http.BaseServer;
import com.telbetia.common_view.library.MediaManager;
import com.telbetia.common_view.view.PhotoProgressView;
import com.calvodor.R;
import com.calvodor.app.db.DbHelper;
import com.calvodor.app.db.imdb.ImHistoryMsg;
import com.calvodor.util.Tools;
import com.util.http.XutilsHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * One backing list serves getItem, getItemCount and setTime. Every mutator changes it in place,
 * but only add and refresh notify the RecyclerView.
 */
public class RYMessageAdapter extends RecyclerView.Adapter {
    /**
     * These values are matched against getStatus() in setStatus, which also handles a value of 7
     * the same way as 0.
     */
    public static final int MESSAGE_STATUS_PROGINGRESS = 0;
    public static final int MESSAGE_STATUS_SUCCESS = 1;
    public static final int MESSAGE_STATUS_FAILED = 2;

    /**
     * Item types are used directly as RecyclerView view types, because getItemViewType returns
     * getItemType() unchanged, so every value must be distinct. The four call types are filtered
     * out by the constructor and setData, but not by add or addAll.
     */
    public static final int MESSAGE_TYPE_RECV_PASSCARD = -2;
    public static final int MESSAGE_TYPE_SENT_PASSCARD = -1;
    public static final int MESSAGE_TYPE_SENT_AUDIO_CALL = 1;
    public static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 2;
    public static final int MESSAGE_TYPE_RECV_AUDIO_CALL = 3;
    public static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    public static final int MESSAGE_TYPE_SENT_TEXT = 5;
    public static final int MESSAGE_TYPE_SENT_IMG = 7;
    public static final int MESSAGE_TYPE_SENT_VIDEO = 11;
    public static final int MESSAGE_TYPE_SENT_AUDIO = 13;
    public static final int MESSAGE_TYPE_RECV_IMG = 0;
    public static final int MESSAGE_TYPE_RECV_TEXT = 6;
    public static final int MESSAGE_TYPE_RECV_AUDIO = 12;
    public static final int MESSAGE_TYPE_RECV_VIDEO = 10;

    /**
     * Never null: it starts empty and is only cleared or appended to, so getItemCount's null check
     * always passes the size through.
     */
    private List<ImHistoryMsg> list = new ArrayList<>();
    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    private String username;
    private static final String TAG = "msg";

    /**
     * context must be an Activity, or the cast throws ClassCastException. A null list leaves the
     * adapter empty. Otherwise the items are copied in order, minus call records, and the caller's
     * list is not kept, so later changes to it are not seen here.
     */
    public RYMessageAdapter(Context context, List<ImHistoryMsg> lis) {
        this.context = context;
        activity = (Activity) context;

        if(lis == null) {
            return;
        }

        for (ImHistoryMsg item : lis) {
            if(item.getItemType() != MESSAGE_TYPE_SENT_AUDIO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_SENT_VIDEO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_RECV_AUDIO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_RECV_VIDEO_CALL){
                list.add(item);
            }
        }
    }

    /**
     * Inserts at position with no type filtering and no notification, so refresh() must follow for
     * the RecyclerView to show the new rows. position must be within 0..size, or List.addAll
     * throws.
     */
    public void addAll(int position, List plist) {
        list.addAll(position, plist);
    }

    /**
     * Replaces the contents with the non-call items of lis without notifying the view, so
     * refresh() must follow. lis must not be null, because it is iterated directly.
     */
    public void setData(List<ImHistoryMsg> lis) {
        if(list != null && list.size() > 0) {
            list.clear();
        }

        for (ImHistoryMsg item : lis) {
            if(item.getItemType() != MESSAGE_TYPE_SENT_AUDIO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_SENT_VIDEO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_RECV_AUDIO_CALL &&
                    item.getItemType() != MESSAGE_TYPE_RECV_VIDEO_CALL){
                list.add(item);
            }
        }
    }

    /**
     * A null message is ignored. Otherwise it is appended without type filtering and the whole
     * list is redrawn.
     */
    public void add(ImHistoryMsg mh) {
        if(mh != null) {
            list.add(mh);
            notifyDataSetChanged();
        }
    }

    public void setProgress(ImHistoryMsg mh) {
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * View types with no holder class (calls, passcards and unlisted types) get a plain holder
     * that onBindViewHolder leaves untouched.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView;

        // Each case inflates with attachToRoot false, because RecyclerView attaches the row
        // itself.
        switch (viewType) {
            case MESSAGE_TYPE_RECV_IMG:
                convertView = inflater.inflate(R.layout.row_received_img, parent, false);
                return new RIViewHolder(convertView);
            case MESSAGE_TYPE_SENT_IMG:
                convertView = inflater.inflate(R.layout.row_sent_img, parent, false);
                return new SIViewHolder(convertView);
            case MESSAGE_TYPE_RECV_TEXT:
                convertView = inflater.inflate(R.layout.row_received_text, parent, false);
                return new RTViewHolder(convertView);
            case MESSAGE_TYPE_SENT_TEXT:
                convertView = inflater.inflate(R.layout.row_sent_text, parent, false);
                return new STViewHolder(convertView);
            case MESSAGE_TYPE_SENT_VIDEO_CALL:
            case MESSAGE_TYPE_SENT_AUDIO_CALL:
                convertView = inflater.inflate(R.layout.row_sent_voice_call, parent, false);
                return new RecyclerView.ViewHolder(convertView) {};
            case MESSAGE_TYPE_RECV_AUDIO_CALL:
            case MESSAGE_TYPE_RECV_VIDEO_CALL:
                convertView = inflater.inflate(R.layout.row_received_voice_call, parent, false);
                return new RecyclerView.ViewHolder(convertView) {};
            // Sent and received voice clips reuse the call row layouts, so those layouts must
            // contain the ids that SAViewHolder and RAViewHolder look up.
            case MESSAGE_TYPE_SENT_AUDIO:
                convertView = inflater.inflate(R.layout.row_sent_voice_call, parent, false);
                return new SAViewHolder(convertView);
            case MESSAGE_TYPE_RECV_AUDIO:
                convertView = inflater.inflate(R.layout.row_received_voice_call, parent, false);
                return new RAViewHolder(convertView);
            case MESSAGE_TYPE_SENT_PASSCARD:
                convertView = inflater.inflate(R.layout.row_sent_passcard, parent, false);
                return new RecyclerView.ViewHolder(convertView) {};
            case MESSAGE_TYPE_RECV_PASSCARD:
                convertView = inflater.inflate(R.layout.row_received_passcard, parent, false);
                return new RecyclerView.ViewHolder(convertView) {};
            case MESSAGE_TYPE_SENT_VIDEO:
                convertView = inflater.inflate(R.layout.row_sent_video, parent, false);
                return new SVViewHolder(convertView);
            case MESSAGE_TYPE_RECV_VIDEO:
                convertView = inflater.inflate(R.layout.row_received_video, parent, false);
                return new RVViewHolder(convertView);
        }

        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mHolder, int position) {
        if (mHolder == null) {
            return;
        }

        // message is final so the click and download callbacks below can capture it. They read and
        // mutate this same object, so a path stored by a finished download is seen by later taps
        // and binds.
        final ImHistoryMsg message = getItem(position);

        if (mHolder instanceof SAViewHolder) {
            SAViewHolder holder = (SAViewHolder) mHolder;

            // Each tap creates a new MediaManager and plays the local path in getBigImg. The
            // completion callback does nothing.
            holder.iv_call_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaManager mMediaManager = new MediaManager();
                    mMediaManager.playSound(message.getBigImg(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {

                        }
                    });
                }
            });

            setTime(message, holder.timestamp, position);
        }else if (mHolder instanceof RAViewHolder) {
            RAViewHolder holder = (RAViewHolder) mHolder;
            // The empty check runs at bind time to choose a listener and again at tap time,
            // because a download started by an earlier tap may already have stored the path in the
            // message.
            if(message.getBigImg() == null || message.getBigImg().equals("")) {
                // The .amr path is chosen once per bind, so every tap on this binding before a
                // download finishes writes to the same file.
                final String filePath = getDownPath(2);
                holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(message.getBigImg() == null || message.getBigImg().equals("")) {
                            // content holds the remote source. On success, the local path goes
                            // into the message, update persists it (any exception there is caught
                            // and ignored), and the clip plays. Progress and error callbacks do
                            // nothing.
                            XutilsHttp.getInstance().downFile(message.getContent(), filePath, new BaseServer.HttpResult() {
                                @Override
                                public void httpSucc() {
                                    message.setBigImg(filePath);
                                    try {
                                        DbHelper.getInstance().getMsgHistoryDao().update(message);
                                    }catch (Exception e) {
                                    }
                                    MediaManager mMediaManager = new MediaManager();
                                    mMediaManager.playSound(message.getBigImg(), new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {

                                        }
                                    });
                                }

                                @Override
                                public void httpProgress(final int progress) {

                                }

                                @Override
                                public void httpErr() {

                                }
                            });
                        }else {
                            MediaManager mMediaManager = new MediaManager();
                            mMediaManager.playSound(message.getBigImg(), new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {

                                }
                            });
                        }
                    }
                });
            }else {
                holder.tv_chatcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MediaManager mMediaManager = new MediaManager();
                        mMediaManager.playSound(message.getBigImg(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {

                            }
                        });
                    }
                });
            }

            holder.tv_userId.setText(message.getFriendSipId());

            setTime(message, holder.timestamp, position);
        }else if (mHolder instanceof SVViewHolder) {
            SVViewHolder holder = (SVViewHolder) mHolder;
            // The status views are set before the isOut check, so they update even when the rest
            // of the row is skipped.
            setStatus(message.getStatus(), holder.pb, holder.staus_iv);
            // A sent video binds only when isOut is non-zero. Its thumbnail is decoded from the
            // local file in getBigImg on every bind.
            if(message.getIsOut() != 0) {
                holder.iv.setImageBitmap(getLocalVideoThumbnail(message.getBigImg()));
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VideoPreviewDialog mVideoPreviewDialog = new VideoPreviewDialog(context);
                        mVideoPreviewDialog.show(message.getBigImg());
                    }
                });

                // The second argument to setProgress is false only at exactly 100. Any other
                // value, including one above 100, passes true.
                if(message.getProgress() == 100) {
                    holder.ppv.setProgress(message.getProgress(), false);
                }else {
                    holder.ppv.setProgress(message.getProgress(), true);
                }

                setTime(message, holder.timestamp, position);
            }
        } else if (mHolder instanceof RVViewHolder) {
            RVViewHolder holder = (RVViewHolder) mHolder;
            if(message.getIsOut() == 0) {
                // The ring is set to 100 on each bind. While a download runs, httpProgress
                // overwrites it with the reported value on the holder captured here.
                holder.ppv.setProgress(100, false);
                // Before a download, the thumbnail is taken from the remote content through
                // getVideoThumbnail on every bind. Once bigImg is set, the else branch reads it
                // from the local file instead.
                if(message.getBigImg() == null || message.getBigImg().equals("")) {
                    holder.iv.setImageBitmap(getVideoThumbnail(message.getContent()));
                    final String filePath = getDownPath(3);
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(message.getBigImg() == null || message.getBigImg().equals("")) {
                                XutilsHttp.getInstance().downFile(message.getContent(), filePath, new BaseServer.HttpResult() {
                                    @Override
                                    public void httpSucc() {
                                        // Storing the local path and progress 100 sends the next
                                        // bind for this message into the local-file branch.
                                        message.setBigImg(filePath);
                                        message.setProgress(100);
                                        try {
                                            DbHelper.getInstance().getMsgHistoryDao().update(message);
                                        }catch (Exception e) {
                                        }
                                        VideoPreviewDialog mVideoPreviewDialog = new VideoPreviewDialog(context);
                                        mVideoPreviewDialog.show(message.getBigImg());
                                    }

                                    @Override
                                    public void httpProgress(final int progress) {
                                        holder.ppv.setProgress(progress, true);
                                    }

                                    @Override
                                    public void httpErr() {

                                    }
                                });
                            }else {
                                VideoPreviewDialog mVideoPreviewDialog = new VideoPreviewDialog(context);
                                mVideoPreviewDialog.show(message.getBigImg());
                            }
                        }
                    });
                }else {
                    holder.iv.setImageBitmap(getLocalVideoThumbnail(message.getBigImg()));
                    holder.iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            VideoPreviewDialog mVideoPreviewDialog = new VideoPreviewDialog(context);
                            mVideoPreviewDialog.show(message.getBigImg());
                        }
                    });
                }

                holder.tv_userId.setText(message.getFriendSipId());

                setTime(message, holder.timestamp, position);
            }
        }else if (mHolder instanceof SIViewHolder) {
            SIViewHolder holder = (SIViewHolder) mHolder;
            setStatus(message.getStatus(), holder.pb, holder.staus_iv);
            if(message.getIsOut() != 0) {
                // A sent image is decoded from the local file, scaled down to about screen size.
                getBitmap(holder.iv, message.getBigImg());
                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoPreviewDialog dialog = new PhotoPreviewDialog(context);
                        dialog.show(message.getBigImg());
                    }
                });
                setTime(message, holder.timestamp, position);
            }
        } else if (mHolder instanceof RIViewHolder) {
            RIViewHolder holder = (RIViewHolder) mHolder;
            if(message.getIsOut() == 0) {
                // Glide loads the content string asynchronously and ties the request to this view,
                // so a recycled row's earlier load is replaced.
                Glide.with(context).load(message.getContent()).into(holder.iv);

                holder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhotoPreviewDialog dialog = new PhotoPreviewDialog(context);
                        // The preview gets content parsed as a Uri, while sent images pass the
                        // local path string from getBigImg.
                        dialog.show(Uri.parse(message.getContent()));
                    }
                });
                holder.tv_userId.setText(message.getFriendSipId());
                setTime(message, holder.timestamp, position);
            }
        } else if (mHolder instanceof RTViewHolder) {
            RTViewHolder holder = (RTViewHolder) mHolder;
            // A received text row binds only when isOut is 0. A non-zero value leaves the recycled
            // views showing whatever they held before.
            if(message.getIsOut() == 0) {
                holder.tv.setText(message.getContent());
                holder.tv_userId.setText(message.getFriendSipId());
                setTime(message, holder.timestamp, position);
            }
        } else if (mHolder instanceof STViewHolder) {
            STViewHolder holder = (STViewHolder) mHolder;
            setStatus(message.getStatus(), holder.pb, holder.staus_iv);
            if(message.getIsOut() != 0) {
                holder.tv.setText(message.getContent());
                setTime(message, holder.timestamp, position);
            }
        }
    }

    /**
     * Statuses 0 and 7 show the spinner, 1 hides both views, and 2 shows the failure icon. Any
     * other value leaves both visibilities as they were, which on a recycled row means the
     * previous message's state.
     */
    private void setStatus(int status, ProgressBar pb, ImageView iv) {
        switch (status) {
            case MESSAGE_STATUS_PROGINGRESS:
                pb.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                break;
            case MESSAGE_STATUS_SUCCESS:
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.GONE);
                break;
            case MESSAGE_STATUS_FAILED:
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                break;
            case 7:
                pb.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Position 0 always shows its time. Later rows subtract the previous item's timestamp: with a
     * previous value of 100,000 and this one at 145,000, the gap of 45,000 is under 60 * 1000, so
     * the label is hidden; at 170,000, the gap of 70,000 shows it. A negative gap also hides the
     * label.
     */
    private void setTime(ImHistoryMsg message, TextView textView, int position) {
        if(position == 0) {
            textView.setText(Tools.formatTimeString(message.getTimestamp()));
            textView.setVisibility(View.VISIBLE);
        }else {
            if((message.getTimestamp() - getItem(position - 1).getTimestamp()) < (60 * 1000)) {
                textView.setVisibility(View.GONE);
            }else {
                textView.setText(Tools.formatTimeString(message.getTimestamp()));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // list is never null, so this is simply list.size(), which is 0 when the list is empty.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        ImHistoryMsg msgHistory = getItem(position);
        // A null entry reports -1, which is MESSAGE_TYPE_SENT_PASSCARD, so it gets a plain holder
        // that is left untouched on bind.
        return msgHistory != null ? msgHistory.getItemType() : -1;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..size-1. setTime calls it with position - 1 only
     * when position is above 0.
     */
    public ImHistoryMsg getItem(int position){
        return list.get(position);
    }

    /**
     * Example with an 8000 x 6000 file on a 1080 x 2340 screen, so maxSide is 2340: 8000 / 2 =
     * 4000 ≥ 2340 raises the sample size to 2, then 8000 / 4 = 2000 < 2340 stops the loop, giving
     * a 4000 x 3000 bitmap. The loop stops once half the current size drops below maxSide, so the
     * longer decoded side ends below twice maxSide.
     */
    private void getBitmap(ImageView img, String path) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds pass reads the size first, and the sample size is doubled until the image is
        // no larger than the screen. It is then decoded in ARGB_8888 (4 bytes per pixel).
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // maxSide takes the larger screen dimension, so the limit is the same in either
        // orientation.
        int maxSide = Math.max(img.getResources().getDisplayMetrics().widthPixels,
                img.getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(path, options);
        img.setImageBitmap(bitmap);
    }

    /**
     * Uses the setDataSource overload for a URL with an empty header map, so the frame comes from
     * the remote source. getFrameAtTime() with no time argument picks a representative frame. Only
     * IllegalArgumentException is caught, which leaves the result null, and the finally block
     * releases the retriever on every path.
     */
    public static Bitmap getVideoThumbnail(String videoPath){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath, new HashMap());
            bitmap = retriever.getFrameAtTime();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        finally {
            // release() declares IOException since API 29.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;

    }

    /**
     * Same as getVideoThumbnail, but reads a local file path. A null result leaves setImageBitmap
     * showing no image.
     */
    public static Bitmap getLocalVideoThumbnail(String videoPath){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        finally {
            // release() declares IOException since API 29.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return bitmap;

    }

    /**
     * Holder for sent video rows from row_sent_video. Any field whose id is absent from the layout
     * is null after findViewById.
     */
    private class SVViewHolder extends RecyclerView.ViewHolder {
        ImageView head_iv;
        TextView tv_userId;
        ImageView iv;
        TextView tv_ack;
        ProgressBar pb;
        ImageView staus_iv;
        PhotoProgressView ppv;
        TextView timestamp;

        public SVViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            iv = ((ImageView) convertView.findViewById(R.id.iv_chatimg));
            tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            ppv = (PhotoProgressView) convertView.findViewById(R.id.photo_progress);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for received video rows. ppv shows download progress, and iv shows the thumbnail that
     * opens the preview when tapped.
     */
    private class RVViewHolder extends RecyclerView.ViewHolder {
        ImageView head_iv;
        TextView tv_userId;
        ImageView iv;
        TextView tv_ack;
        PhotoProgressView ppv;
        TextView timestamp;

        public RVViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            iv = ((ImageView) convertView.findViewById(R.id.iv_chatimg));
            tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            ppv = (PhotoProgressView) convertView.findViewById(R.id.photo_progress);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for sent image rows. pb and staus_iv are driven by setStatus, and iv receives the
     * bitmap from getBitmap.
     */
    private class SIViewHolder extends RecyclerView.ViewHolder {
        ImageView head_iv;
        TextView tv_userId;
        ImageView iv;
        TextView tv_ack;
        ProgressBar pb;
        ImageView staus_iv;
        TextView timestamp;

        public SIViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            iv = ((ImageView) convertView.findViewById(R.id.iv_chatimg));
            tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for received image rows. onBindViewHolder reads only iv, tv_userId and timestamp.
     */
    private class RIViewHolder extends RecyclerView.ViewHolder {
        ImageView head_iv;
        TextView tv_userId;
        ImageView iv;
        TextView tv_ack;
        ProgressBar pb;
        ImageView staus_iv;
        TextView timestamp;

        public RIViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            iv = ((ImageView) convertView.findViewById(R.id.iv_chatimg));
            tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for received text rows. It looks up the avatar, sender id, text and time views.
     */
    private class RTViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb;
        ImageView staus_iv;
        ImageView head_iv;
        TextView tv_userId;
        TextView tv;
        TextView timestamp;

        public RTViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for sent text rows. pb and staus_iv show the sending status from setStatus.
     */
    private class STViewHolder extends RecyclerView.ViewHolder {
        ImageView head_iv;
        TextView tv_userId;
        ProgressBar pb;
        ImageView staus_iv;
        TextView tv;
        TextView timestamp;

        public STViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            pb = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            tv = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for sent voice clip rows built on row_sent_voice_call. Tapping iv_call_icon plays the
     * clip.
     */
    private class SAViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb;
        ImageView staus_iv;
        ImageView head_iv;
        TextView tv_userId;
        TextView tv_ack;
        ImageView iv_call_icon;
        TextView timestamp;
        PhotoProgressView ppv;

        public SAViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            iv_call_icon = (ImageView) convertView.findViewById(R.id.iv_call_icon);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            tv_ack = (TextView) convertView.findViewById(R.id.tv_ack);
            staus_iv = (ImageView) convertView.findViewById(R.id.msg_status);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Holder for received voice clip rows. tv_chatcontent is the tap target that downloads or
     * plays the clip.
     */
    private class RAViewHolder extends RecyclerView.ViewHolder {
        ProgressBar pb;
        ImageView staus_iv;
        ImageView head_iv;
        TextView tv_userId;
        TextView tv_chatcontent;
        TextView timestamp;
        ImageView iv;
        PhotoProgressView ppv;

        public RAViewHolder(View convertView) {
            super(convertView);
            head_iv = (ImageView) convertView.findViewById(R.id.iv_userhead);
            tv_userId = (TextView) convertView.findViewById(R.id.tv_userid);
            tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        }
    }

    /**
     * Type 2 gives an .amr path under /media/audio; any other type gives an .mp4 path under
     * /media/photo, both on external storage. The Assert requires the storage to be mounted and
     * the folder to be creatable. The .mp4 name has one-second resolution, for example
     * 20240101120000.mp4, so two calls in the same second return the same path. The .amr name
     * adds a random suffix, so each call gives a different path.
     */
    private String getDownPath(int type) {
        final String filePath;
        String stroageType = Environment.getExternalStorageState();
        Assert.isTrue(stroageType.equals(Environment.MEDIA_MOUNTED), "SD Card is not exist");

        if(type == 2) {
            String mRootRecordPath = Environment.getExternalStorageDirectory().getPath() + "/media/audio";
            File rootRecordFile = new File(mRootRecordPath);
            // 创建录音根目录文件夹
            if(!rootRecordFile.exists()){
                // mkdirs runs only when the folder is missing, so an existing folder skips the
                // Assert. mkdirs also creates the parent /media folder if needed.
                boolean ret = rootRecordFile.mkdirs();
                Assert.isTrue(ret, "root record path file make error");
            }
            filePath = mRootRecordPath + "/" + new DateTime().toString("yyyyMMddHHmmss") + "_" + UUID.randomUUID().toString() + ".amr";;
        }else {
            String mRootRecordPath = Environment.getExternalStorageDirectory().getPath() + "/media/photo";
            File rootRecordFile = new File(mRootRecordPath);
            if(!rootRecordFile.exists()){
                boolean ret = rootRecordFile.mkdirs();
                Assert.isTrue(ret, "root record path file make error");
            }
            filePath = mRootRecordPath + "/" + new DateTime().toString("yyyyMMddHHmmss") + ".mp4";;
        }

        return filePath;
    }
}
