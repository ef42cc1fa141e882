/*
 * Lets a screen set and show the user's head image. initViews wires a slide-up bar whose items
 * launch the camera or the gallery picker. The chosen file is then sent through one of the upload
 * methods. A successful head-image upload triggers downloadFile, which hands the saved local path
 * to showPhoto; showPhoto decodes the image into iv_head and asks for the download again when
 * decoding fails. The context must be an Activity, and setContext, setIv_head, setmSavePhotoPath
 * and initViews must run before the bar is used or any callback fires. Results of the launched
 * intents go to that Activity's onActivityResult, not to this class.
 */
package com.calvodor.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.ImageTools;
import com.calvodor.util.Tools;
import com.util.http.HttpAsyncUploader;
import com.util.http.MyImageDownLoader;

import java.io.File;
import java.io.IOException;

public class HeadImgUtil {
    private Context context;
    /**
     * Request codes passed to startActivityForResult, so the hosting Activity can tell which
     * intent a result belongs to.
     */
    public static final int GALLERY_RESULT = 1;
    public static final int TAKEPHOTO_RESULT = 2;
    public static final int REQUEST_CROP_PHOTO = 3;

    /**
     * Fallback image applied to iv_head whenever an upload, download or decode step fails; the
     * launcher icon unless setDefaultImg overrides it.
     */
    private int defaultImg = R.mipmap.ic_launcher;
    public Context getContext() {
        return context;
    }
    public HeadImgUtil setContext(Context context) {
        this.context = context;
        return this;
    }
    public void setDefaultImg(int id){
        defaultImg = id;
    }

    public ImageView getIv_head() {
        return iv_head;
    }

    public  HeadImgUtil setIv_head(ImageView iv_head) {
        this.iv_head = iv_head;
        return this;
    }

    /**
     * Set by createImageFile from mSavePhotoPath, so the caller can read the camera's output file
     * once the capture returns.
     */
    private File mSavePhotoFile;
    private String mCurrentPhotoPath;
    private boolean  isShowing = false;
    private LinearLayout selectList;
    private ImageView iv_head;
    private String mSavePhotoPath ;
    /**
     * Counts every download callback, successful or not, and is never reset in this class;
     * showPhoto uses it to cap retries.
     */
    private int downTimes;
    private Bitmap bitmap;
    public void setmSavePhotoFile(File file){
        this.mSavePhotoFile = file;
    }
    /**
     * Showing slides the bar up from one own-height below to its resting place in 200 ms; hiding
     * slides it the other way. The visibility changes at once while the animation runs, so a
     * hidden bar is already GONE when its slide-out starts.
     */
    public void showSelectBar(boolean show) {
        if(show) {
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f);
            ta.setDuration(200);
            selectList.startAnimation(ta);
            selectList.setVisibility(View.VISIBLE);
        }else {
            TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            ta.setDuration(200);
            selectList.startAnimation(ta);
            selectList.setVisibility(View.GONE);
        }
    }
    /**
     * Looks up the bar and its text rows in the Activity's layout, so it throws ClassCastException
     * unless context is an Activity. selectList stays null until this has run, so call it before
     * showSelectBar. The rows become title, take photo, pick from album and cancel, and each row
     * hides the bar after acting.
     */
    public void initViews() {
        selectList = (LinearLayout) ((Activity)context).findViewById(R.id.selectbar);
        TextView tv_title = (TextView) ((Activity)context).findViewById(R.id.select_tv1);
        TextView tv_1 = (TextView) ((Activity)context).findViewById(R.id.select_tv2);
        TextView tv_2 = (TextView) ((Activity)context).findViewById(R.id.select_tv3);
        TextView tv_3 = (TextView) ((Activity)context).findViewById(R.id.select_tv4);
        TextView tv_cancle = (TextView) ((Activity)context).findViewById(R.id.select_cancle);
        tv_title.setText("请选择操作");
        tv_title.setVisibility(View.VISIBLE);
        tv_1.setText("拍照");
        tv_1.setVisibility(View.VISIBLE);
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // 创建存储图片的文件
                    File savephotoFile = createImageFile();
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri contentUri = FileProvider.getUriForFile(getContext(), "com.calvodor.fileprovider", savephotoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    } else {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(savephotoFile));
                    }
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    ((Activity) context).startActivityForResult(intent,
                            TAKEPHOTO_RESULT);
                    // The bar is hidden only after the camera intent has started; if anything
                    // above throws, the catch below logs it and the bar stays open.
                    isShowing = false;
                    showSelectBar(isShowing);
                } catch (Exception e) {
                    Log.i("open_photo_Err",e.toString());
                }
            }

        });
        tv_2.setText("从手机相册中选择");
        tv_2.setVisibility(View.VISIBLE);
        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system picker on external images; the picked content Uri comes back
                // under GALLERY_RESULT.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                ((Activity) context).startActivityForResult(i, GALLERY_RESULT);
                isShowing = false;
                showSelectBar(isShowing);
            }
        });
        tv_cancle.setText("取消");
        tv_cancle.setVisibility(View.VISIBLE);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowing = false;
                showSelectBar(isShowing);
            }
        });
    }
    /**
     * Wraps mSavePhotoPath, which must already be set, and records it as both the save file and
     * the current photo path. It returns null when Tools reports no SD card.
     */
    private File createImageFile() throws IOException {
        if (Tools.checkSDCardAvaliable()) {
            File savephotoFile = new File(mSavePhotoPath);
            mSavePhotoFile = savephotoFile;
            mCurrentPhotoPath = savephotoFile.getAbsolutePath();
            return savephotoFile;
        } else {
            return null;
        }
    }

    /**
     * Asks the media scanner to index the current photo so it shows in the gallery.
     * mCurrentPhotoPath must be non-null, set by createImageFile or setmCurrentPhotoPath, because
     * new File(null) throws.
     */
    public void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(getmCurrentPhotoPath());
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }

    /**
     * Uploads only when ImageTools' ZipImg returns true for the path; otherwise it toasts "文件不存在".
     * On a zero result code it toasts success and calls downloadFile(phone), so iv_head is
     * refreshed from the server copy.
     */
    public void uploadFile(final String path,final String phone) {
        if (ImageTools.getInstrance().ZipImg(path)) {
            try {
                File file = new File(path);
                long l = file.length();
                HttpAsyncUploader hau = new HttpAsyncUploader();
                hau.uploadHeadImg(getContext(), "https://api.service.example:8443/service_interface.php", getName(), path, file, 1, new OnResultListener() {
                    @Override
                    public void onCall(int res, Object r) {
                        String result = (String) r;
                        Log.i("===uploadimg===", (String) result);
                        if (res == 0) {
                            Toast.makeText(getContext(), "上传成功", Toast.LENGTH_LONG).show();
                            try {
                                downloadFile(phone);
                            }catch (Exception e){
                                e.printStackTrace();
                                iv_head.setImageResource(defaultImg);
                            }
                        } else {
                            Toast.makeText(getContext(), "上传失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {

            }
        }else {
            Toast.makeText(getContext(), "文件不存在", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same upload and refresh as uploadFile, but without the ZipImg step, so the file at path is
     * sent unchanged.
     */
    public void uploadFileCrop(final String path,final String phone) {
        try {
            File file = new File(path);
            long l = file.length();
            HttpAsyncUploader hau = new HttpAsyncUploader();
            hau.uploadHeadImg(getContext(), "https://api.service.example:8443/service_interface.php", getName(), path, file, 1,
                    new OnResultListener() {
                        @Override
                        public void onCall(int res, Object r) {
                            String result = (String) r;
                            Log.i("===uploadimg===", (String) result);
                            if (res == 0) {
                                Toast.makeText(getContext(), "上传成功", Toast.LENGTH_LONG).show();
                                try {
                                    downloadFile(phone);
                                }catch (Exception e){
                                    e.printStackTrace();
                                    iv_head.setImageResource(defaultImg);
                                }
                            } else {
                                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_LONG).show();

                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Sends the file through uploadFaceImg. Unlike the head-image uploads, success does not
     * trigger a download; only failure resets iv_head to the default image.
     */
    public void uploadFileFace(final String path, final String phone) {
        try {
            File file = new File(path);
            long l = file.length();
            HttpAsyncUploader hau = new HttpAsyncUploader();
            hau.uploadFaceImg(getContext(), "https://api.service.example:8443/service_interface.php", getName(), file,
                    new OnResultListener() {
                        @Override
                        public void onCall(int res, Object r) {
                            String result = (String) r;
                            Log.i("===uploadimg===", (String) result);
                            if (res == 0) {
                                Toast.makeText(getContext(), "上传成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getContext(), "上传失败", Toast.LENGTH_LONG).show();
                                iv_head.setImageResource(defaultImg);
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }
    /**
     * Every callback increments downTimes before the result is checked. On result 0 the returned
     * object is taken as a local picture path and shown; any other result shows the default image.
     */
    public void downloadFile(final String phone){

        MyImageDownLoader mi = MyImageDownLoader.instance();
        mi.downloadHeadImg(getContext(),"https://api.service.example:8443/service_interface.php",Constants.HEADIMG_PATHPARENTS,getName(),1,phone,new OnResultListener() {
            @Override
            public void onCall(int res, Object r) {
                downTimes += 1;
                if (res == 0){
                    try {
                        showPhoto((String)r,phone);
                    }catch (Exception e){
                        e.printStackTrace();
                        iv_head.setImageResource(defaultImg);
                    }
                }else {

                    iv_head.setImageResource(defaultImg);
                }
            }
        });
    }
    public void downloadFaceImg(){

        try {
            HttpAsyncUploader hau = new HttpAsyncUploader();
            hau.getFaceImgUrl(getContext(),"https://api.service.example:8443/service_interface.php", getName(), new OnResultListener() {
                @Override
                public void onCall(int res, Object r) {
                    String result = (String) r;
                    Log.i("===uploadimg===", (String) result);
                    if (result.contains("\"result\":0")) {
                        try {
                            String url = result.substring(result.indexOf("https://"), result.length() - 2);
                            // Volley's ImageLoader fills iv_head asynchronously, showing
                            // dnk_rl_1_05 both while loading and on error, not defaultImg.
                            UbiApplication.imageLoader.get(url,
                                    ImageLoader.getImageListener(iv_head,
                                            R.mipmap.dnk_rl_1_05, R.mipmap.dnk_rl_1_05));
                        }catch (Exception e){
                            e.printStackTrace();
                            iv_head.setImageResource(defaultImg);
                        }
                    } else {
                        //没有头像
                        iv_head.setImageResource(defaultImg);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Uses the logged-in user's name from NewMainActivity.loginBean, or the literal "username"
     * when no login bean is set.
     */
    private String getName(){
        String name = "username";
        if (NewMainActivity.loginBean != null) {
            name = NewMainActivity.loginBean.getUsername();
        }
        return name;
    }
    /**
     * An empty path returns at once, leaving iv_head unchanged. A path that fails to decode leads
     * to another download while phone is non-empty and downTimes is at most 3. Traced: callbacks
     * 1, 2 and 3 each retry, and on the fourth downTimes is 4, so the default image is shown. That
     * allows at most four downloads per instance.
     */
    public void showPhoto(String picturePath,String phone){
        if (picturePath.equals("")){return;}
        bitmap = handleImg( picturePath);
        if (bitmap != null) {
            iv_head.setImageBitmap(bitmap);
        } else {
            //本地无图  联网获取头像
            if(phone == null || phone.equals("") ||  getDownTimes() > 3){
                iv_head.setImageResource(defaultImg);

            }else {
               downloadFile(phone);
            }
        }
    }
    public  void  showFaceImg(){
        downloadFaceImg();
    }
    /**
     * The bounds-only flag is cleared again before decoding, so the whole file is decoded at
     * inSampleSize 1 in ARGB_8888, which takes four bytes per pixel. A 1000×1000 picture therefore
     * needs about 4 MB. The result also replaces the bitmap field, and is null if the file cannot
     * be decoded.
     */
    private Bitmap handleImg( String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//不加载bitmap到内存中
        int scale = 1;
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmap = BitmapFactory.decodeFile(picturePath, options);
        return  bitmap;
    }
    /**
     * Tracks whether the select bar is meant to be visible; only the accessors and the click
     * handlers change it, and showSelectBar does not update it itself.
     */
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
    public void setmCurrentPhotoPath(String path){
        mCurrentPhotoPath = path;
    }

    public int getDownTimes() {
        return downTimes;
    }
    public Bitmap getBitmap(){
        return bitmap;
    }

    public String getmSavePhotoPath() {
        return mSavePhotoPath;
    }

    /**
     * Must be set before the take-photo row is tapped, since createImageFile builds the camera's
     * output file from this path.
     */
    public HeadImgUtil setmSavePhotoPath(String mSavePhotoPath) {
        this.mSavePhotoPath = mSavePhotoPath;
        return this;
    }
}
