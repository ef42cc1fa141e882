/*
 * Runs an image pick-and-upload flow for an Activity or Fragment host. It slides a selection bar
 * in and out, offering camera capture into a preset file or the gallery picker. It can also upload
 * a file to a fixed server endpoint and download a head image, retrying when the downloaded file
 * cannot be decoded. Results go back through two listener interfaces: OnUpFileSucc receives the
 * local path and the returned URL, and OnFileUpOk receives per-message progress and completion.
 * Before showing the bar, the caller must set an Activity context and a save path, then call
 * initViews; the caller's onActivityResult handles the request codes.
 */
package com.calvodor.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.db.imdb.ImHistoryMsg;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.ImageTools;
import com.calvodor.util.Tools;
import com.util.http.HttpAsyncUploader;
import com.util.http.MyImageDownLoader;
import com.util.http.OnFileResultListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class UpSipImgUtil{



    /**
     * Request codes passed to startActivityForResult, so the host's onActivityResult can tell a
     * gallery pick from a camera capture.
     */
    public static final int GALLERY_RESULT = 0x1;
    public static final int TAKEPHOTO_RESULT = 0x2;
    public static final int REQUEST_CROP_PHOTO = 0x3;

    private LinearLayout selectList;
    /**
     * Kept for the caller through isShowing/setShowing; every click handler in initViews sets it
     * back to false when it hides the bar.
     */
    private boolean isShowing = false;
    /**
     * Set to the absolute path of the camera output file by createImageFile, or by the setter;
     * uploadFile reports this path, not its fileName argument, on success.
     */
    private String mCurrentPhotoPath;
    private ImageView iv_head;
    /**
     * Counts every download callback, successful or not, and is only ever incremented, so the
     * retry limit in showPhoto applies over the object's lifetime.
     */
    private int downTimes;
    private Bitmap bitmap;
    /**
     * Target path for camera output; it must be set before the camera option is tapped, since
     * createImageFile builds a File from it.
     */
    private String mSavePhotoPath;
    private Context context;
    private File mSavePhotoFile;
    private OnUpFileSucc onUpFileSucc;
    /**
     * When non-null, activity results are requested through this Fragment so that they arrive in
     * its onActivityResult instead of the Activity's.
     */
    private Fragment fragmentContext;
    private OnFileUpOk onFileUpOk;
    /**
     * The OnFileUpOk listener is needed only by upVideoFile; the other listener comes from the
     * two-argument setContext overloads.
     */
    public UpSipImgUtil(OnFileUpOk onFileUpOk){
        this.onFileUpOk = onFileUpOk;
    }

    public Context getContext() {
        return context;
    }

    public UpSipImgUtil setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * Stores the Fragment's Activity as the context for views, toasts and broadcasts, while the
     * Fragment itself launches intents.
     */
    public UpSipImgUtil setContext(Fragment context,OnUpFileSucc onUpFileSucc) {
        this.context = context.getActivity();
        this.fragmentContext = context;
        this.onUpFileSucc = onUpFileSucc;
        return this;
    }

    /**
     * Clears any earlier Fragment so that intents are launched from the Activity.
     */
    public UpSipImgUtil setContext(Context context,OnUpFileSucc onUpFileSucc) {
        this.context = context;
        this.fragmentContext = null;
        this.onUpFileSucc = onUpFileSucc;
        return this;
    }

    public ImageView getIv_head() {
        return iv_head;
    }

    public UpSipImgUtil setIv_head(ImageView iv_head) {
        this.iv_head = iv_head;
        return this;
    }
    public void setmSavePhotoFile(File mSavePhotoFile) {
        this.mSavePhotoFile = mSavePhotoFile;
    }


    /**
     * Needs initViews to have run first, because selectList is only bound there.
     */
    public void showSelectBar(boolean isShowing){
        if (isShowing) {
            // Type 1 is Animation.RELATIVE_TO_SELF, so the bar slides up from one full height
            // below its position; the hide branch reverses this, and visibility is set right after
            // the animation starts.
            TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            localTranslateAnimation1.setDuration(200L);
            selectList.startAnimation(localTranslateAnimation1);
            selectList.setVisibility(View.VISIBLE);
        } else {
            TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            localTranslateAnimation2.setDuration(200L);
            selectList.startAnimation(localTranslateAnimation2);
            selectList.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be an Activity whose layout contains the selectbar views, because every
     * lookup casts it.
     */
    public void initViews() {
        selectList = (LinearLayout)((Activity)context).findViewById(R.id.selectbar);
        TextView textView1 = (TextView) ((Activity)context).findViewById(R.id.select_tv1);
        TextView textView2 = (TextView) ((Activity)context).findViewById(R.id.select_tv2);
        TextView textView3 = (TextView) ((Activity)context).findViewById(R.id.select_tv3);
        TextView view = (TextView) ((Activity)context).findViewById(R.id.select_tv4);
        TextView tv_cancle = (TextView) ((Activity)context).findViewById(R.id.select_cancle);
        textView1.setText("请选择操作");
        textView1.setVisibility(View.VISIBLE);
        textView2.setText("拍照");
        textView2.setVisibility(View.VISIBLE);
        textView2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // This extra is replaced by the file Uri set below once a camera app resolves.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mSavePhotoPath);
                    // Launches only if some app handles image capture; otherwise the bar still
                    // closes, but without any message.
                    if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                        takePictureIntent.putExtra("orientation", 0);
                        try {
                            // If the SD card is unavailable, createImageFile returns null,
                            // Uri.fromFile throws, and the outer catch hides the bar and shows the
                            // camera error toast.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A Fragment host is preferred so the capture result returns to the
                        // Fragment.
                        if(fragmentContext != null)
                            fragmentContext.startActivityForResult(takePictureIntent, TAKEPHOTO_RESULT);
                        else
                            ((Activity)context).startActivityForResult(takePictureIntent, TAKEPHOTO_RESULT);
                    }
                    // Closing the bar after launch keeps the isShowing flag in step with what is
                    // on screen.
                    isShowing = false;
                    showSelectBar(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    isShowing = false;
                    showSelectBar(false);
                    Toast.makeText(context, "无法打开相机", Toast.LENGTH_LONG).show();
                }
            }
        });
        textView3.setText("从手机相册中选择");
        textView3.setVisibility(View.VISIBLE);
        textView3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Opens the external image picker; the chosen image's Uri comes back with
                // GALLERY_RESULT.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                if(fragmentContext != null)
                    fragmentContext.startActivityForResult(intent, GALLERY_RESULT);
                else
                    ((Activity)context).startActivityForResult(intent, GALLERY_RESULT);
                isShowing = false;
                showSelectBar(false);
            }
        });
        tv_cancle.setText("取消");
        tv_cancle.setVisibility(View.VISIBLE);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                isShowing = false;
                showSelectBar(false);
            }
        });
    }

    /**
     * 创建一个图片路径的路径。
     */
    private File createImageFile() throws IOException {
        // When storage is available, it records the file in both mSavePhotoFile and
        // mCurrentPhotoPath, so later steps read the same path.
        if(Tools.checkSDCardAvaliable()){

            File image = mSavePhotoFile = new File(mSavePhotoPath);

            mCurrentPhotoPath = image.getAbsolutePath();
            return image;
        }
        return null;
    }
    /**
     * 添加图片到图库
     */
    public void galleryAddPic() {
        // Asks the media scanner to index the file at mCurrentPhotoPath so that it appears in the
        // gallery; it needs that path to be set first.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(getmCurrentPhotoPath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }
    /**
     * 上传文件
     */
    public void uploadFile(String fileName, final String phone) {

       // The upload starts only if ImageTools.ZipImg returns true for the path; otherwise a
       // file-not-found toast is shown and nothing is sent.
       if(ImageTools.getInstrance().ZipImg(fileName)) {
           try{
               File file = new File(fileName);
               file.length();
               HttpAsyncUploader asyncUploader = new HttpAsyncUploader();
               // Sends the file with type 1 under the logged-in username; the listener runs when
               // the server answers.
               asyncUploader.uploadMsgImg(context, "https://www.app-server.example:8443/app_interface.php",
                       getName(), fileName, file,1, new OnFileResultListener() {
                   @Override
                   public void onCall(int resultCode, Object result) {
                       Log.i("===uploadimg===", (String) result);
                       if (resultCode == 0) {
                           Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                           String dowmUrl = null;
                           try{
                               // optString yields an empty string, never null, when "url" is
                               // absent, so dowmUrl stays null only if the response is not valid
                               // JSON.
                               dowmUrl =  new JSONObject((String)result).optString("url");
                           }catch (Exception e){
                           }
                           if (dowmUrl != null) {
                                  // Passes the local photo path and the server URL to the listener
                                  // supplied through setContext.
                                  onUpFileSucc.onUpFileSucc(getmCurrentPhotoPath(), dowmUrl);
                           }
                       }
                   }

                   @Override
                   public void onProgressLoad(int progress) {
                   }
               });
           } catch (Exception e) {
           }
       }else{
           Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
       }
    }

    /**
     * 上传文件
     */
    public void upVideoFile(String fileName, final int type,final ImHistoryMsg lastSendHistory) {
        // Unlike uploadFile, this sends the file as-is with the caller's type and reports progress
        // against the given chat message.
        try{
            File file = new File(fileName);
            if(!file.exists()){
                Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
                return;
            }
            file.length();
            HttpAsyncUploader asyncUploader = new HttpAsyncUploader();
            asyncUploader.uploadMsgImg(context, "https://www.app-server.example:8443/app_interface.php",
                    getName(), fileName, file,type, new OnFileResultListener() {
                        @Override
                        public void onCall(int resultCode, Object result) {
                            Log.i("===uploadimg===", (String) result);
                            if (resultCode == 0) {
                                String dowmUrl = null;
                                try{
                                    dowmUrl =  new JSONObject((String)result).optString("url");
                                }catch (Exception e){}
                                if (dowmUrl != null) {
                                   // The message's content becomes the remote URL, and progress is
                                   // forced to 100 before the two callbacks run, progress first
                                   // and then completion.
                                   lastSendHistory.setContent(dowmUrl);
                                   lastSendHistory.setProgress(100);
                                   onFileUpOk.onProgressChange(lastSendHistory);
                                   onFileUpOk.fileUpOk(lastSendHistory);
                                }
                            }
                        }

                        // Every progress tick is written into the same message object and
                        // forwarded, so the listener always sees the latest value.
                        @Override
                        public void onProgressLoad(int progress) {
                            lastSendHistory.setProgress(progress);
                            onFileUpOk.onProgressChange(lastSendHistory);
                        }
                    });
        } catch (Exception e) {}
    }

    /**
     * 文件下载
     */
    public void downloadFile(final String phone) {
        // Downloads the head image for the given phone into Constants.HEADIMG_PATHPARENTS; a
        // success hands the local path to showPhoto.
        MyImageDownLoader downLoader = MyImageDownLoader.instance();
        downLoader.downloadHeadImg(context, "https://www.app-server.example:8443/app_interface.php",
                Constants.HEADIMG_PATHPARENTS, getName(),1, phone, new OnResultListener() {
            @Override
            public void onCall(int resultCode, Object result) {
                // Counted before the result check, so failed downloads also use up retries,
                // although only a success can lead to a retry.
                downTimes++;
                // When the download fails, or showing the photo throws, the view falls back to the
                // launcher icon.
                if (resultCode == 0) {
                    try {
                        //下载成功
                        showPhoto((String)result, phone);
                    }catch (Exception e){
                        e.printStackTrace();
                        iv_head.setImageResource(R.mipmap.ic_launcher);
                    }
                }else{
                    iv_head.setImageResource(R.mipmap.ic_launcher);
                }
            }
        });
    }
    /**
     * Falls back to the literal "username" when no login is held in NewMainActivity.
     */
    private String getName(){
        String uName = "username";
        if(NewMainActivity.loginBean != null){
            uName = NewMainActivity.loginBean.getUsername();
        }
        return uName;
    }
    public void showPhoto(String picturePath,String phone) {
        // An empty path is ignored with no callback at all.
        if(picturePath.equals(""))
            return;

        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        // A sample size of 1 decodes at full resolution with 4 bytes per pixel.
        int scaleFactor = 1;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeFile(picturePath, bmOptions);
        // For example, if decoding fails after the first download, downTimes is 1 and a retry
        // runs; the same happens at 2 and 3, and at 4 the listener gets null for both values.
        if (bitmap == null) {
            // retry the download a few times before reporting failure
            if (phone != null && !phone.equals("") && getDownTimes() <= 3){
                downloadFile(phone);
            }else{
                onUpFileSucc.onUpFileSucc(null,null);
            }
        }
        if(getmSavePhotoFile()!=null){
            getmSavePhotoFile().exists();
        }
    }
    /**
     * Receives the local photo path with the server URL after an upload, or two nulls when the
     * head image download gives up.
     */
    public interface OnUpFileSucc {
        public void onUpFileSucc(String mCurrentPhotoPath,String url);
    }

    /**
     * Receives progress and completion for a chat message whose file is being uploaded, always
     * with the same message object.
     */
    public interface  OnFileUpOk{
        public void fileUpOk(ImHistoryMsg lastSendHistory);
        public void onProgressChange(ImHistoryMsg lastSendHistory);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public File getmSavePhotoFile() {
        return mSavePhotoFile;
    }

    public String getmCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }
    public void setmCurrentPhotoPath(String mCurrentPhotoPath){
        this.mCurrentPhotoPath = mCurrentPhotoPath;
    }

    /**
     * Read by showPhoto to decide between another download and reporting failure.
     */
    public int getDownTimes() {
        return  downTimes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getmSavePhotoPath() {
        return mSavePhotoPath;
    }

    public UpSipImgUtil setmSavePhotoPath(String mSavePhotoPath) {
        this.mSavePhotoPath = mSavePhotoPath;
        return this;
    }
}
