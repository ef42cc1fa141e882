/*
 * Shows a stored picture for the user given in the "phone" extra; a tap on it toggles
 * HeadImgUtil's camera/gallery bar, and the picture returned in onActivityResult is uploaded.
 * Subclasses swap the title, the camera file name, the display and the upload through savedName,
 * showImage and upload. onCreate must create the folder and configure headImgUtil before calling
 * showImage, because the hooks rely on both.
 */
package com.calvodor.app.mine;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.util.Tools;

import java.io.File;

/**
 * 头像: shows the user's avatar ("phone" extra); tapping it offers camera or gallery, and the
 * picture taken is uploaded through HeadImgUtil. Mine reloads the avatar when this screen returns.
 */
public class ChangeHeadImgLayout extends BaseActivity implements View.OnClickListener {

    protected HeadImgUtil headImgUtil;
    protected String phone;
    protected ImageView iv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_headimg);
        phone = getIntent().getStringExtra("phone");
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.head_title);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);

        // The folder must exist before the camera writes to HEADIMG_PATHPARENTS + savedName(),
        // which ends in "headimg_take.jpg" for this class.
        Tools.createFilePath(new File(Constants.HEADIMG_PATHPARENTS));
        headImgUtil = new HeadImgUtil().setContext(this).setIv_head(iv_head)
                .setmSavePhotoPath(Constants.HEADIMG_PATHPARENTS + savedName());
        headImgUtil.initViews();
        showImage();
    }

    /** Title, file name, show and upload: the avatar's; FaceImgLayout changes them for the face photo. */
    protected String savedName() {
        return "headimg_take.jpg";
    }

    protected void showImage() {
        headTitle.setText("头像");
        headImgUtil.downloadFile(phone);
    }

    protected void upload(String path) {
        headImgUtil.uploadFile(path, phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.iv_head:
                // Each tap flips the flag and then shows or hides the bar by its new value, so a
                // second tap closes what the first opened.
                headImgUtil.setShowing(!headImgUtil.isShowing());
                headImgUtil.showSelectBar(headImgUtil.isShowing());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot ends here, and nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == HeadImgUtil.GALLERY_RESULT && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The gallery returns a content Uri; querying its DATA column yields a file path the
            // upload can read. If the query gives no row, nothing is uploaded.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                headImgUtil.setmCurrentPhotoPath(cursor.getString(cursor.getColumnIndex(filePathColumn[0])));
                cursor.close();
                upload(headImgUtil.getmCurrentPhotoPath());
            }
        } else if (requestCode == HeadImgUtil.TAKEPHOTO_RESULT
                && headImgUtil.getmSavePhotoFile() != null && headImgUtil.getmSavePhotoFile().exists()) {
            // A camera result counts only if the file at the save path exists; it is added to the
            // gallery first, and then the save path, not the current path, is uploaded.
            headImgUtil.galleryAddPic();
            upload(headImgUtil.getmSavePhotoPath());
        }
    }
}
