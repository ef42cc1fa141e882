/*
 * showPhoto only reads the local file and never downloads. A missing or unreadable avatar, or a
 * null phone, falls back to the launcher icon.
 */
package com.calvodor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.calvodor.R;
import com.calvodor.app.Constants;

import java.io.File;

/**
 * Shows an avatar from the local cache: MyImageDownLoader keeps a user's avatar as
 * Constants.HEADIMG_PATHPARENTS + phone + ".jpg". Without one the app icon shows.
 */
public class NativeImage {
    private static NativeImage instance;

    public static NativeImage getInstance() {
        if (instance == null) {
            instance = new NativeImage();
        }
        return instance;
    }

    public void showPhoto(String phone, ImageView imageView) {
        File file = new File(Constants.HEADIMG_PATHPARENTS + phone + ".jpg");
        // isFile rejects a missing path or a directory, and the null check skips the path built
        // from "null". decodeFile gives null for a file that isn't a picture.
        Bitmap bitmap = phone == null || !file.isFile() ? null : BitmapFactory.decodeFile(file.getPath());
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.mipmap.ic_launcher);
        }
    }
}
